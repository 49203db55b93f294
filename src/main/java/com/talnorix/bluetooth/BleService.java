/*
 * Keeps one BleDevice for the first bonded Bluetooth device that BleDevice accepts, and runs as
 * both a bound and a started service. Binding or rebinding cancels a pending disconnection, and
 * unbinding schedules one on the main thread after 5 seconds. A start intent carrying the private
 * connect action is the only path that calls connect. Bond-state broadcasts re-run
 * updatePairedDevice, which swaps the connection and broadcasts pairedDeviceChangedAction locally
 * when it creates a new one. The service stops itself when a connect does not start, or when its
 * device reports DEVICE_DISCONNECTED.
 */
package com.talnorix.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talnorix.bluetooth.device.ConnectionState;
import com.talnorix.bluetooth.device.Device;
import com.talnorix.bluetooth.device.DeviceListener;
import com.talnorix.bluetooth.device.BleDevice;
import com.talnorix.conductair.ConductAirApplication;
import com.talnorix.conductair.analytics.EventTracker;
import com.talnorix.util.BroadcastListener;
import com.talnorix.util.LocalBroadcasts;

import java.util.Iterator;
import java.util.Set;

public class BleService extends Service implements DeviceListener {
  /**
   * Sent through LocalBroadcasts only when updatePairedDevice creates a new connection.
   */
  public static final String pairedDeviceChangedAction = BleService.class.getCanonicalName() + ".ACTION_PAIRED_DEVICE_CHANGED";
  private static final String connectAction = BleService.class.getCanonicalName() + ".ACTION_CONNECT";
  //Bluetooth stuff
  private BluetoothManager bluetoothManager;
  private BluetoothAdapter bluetoothAdapter;
  //Service stuffs
  BleDevice connection = null;
  private final IBinder binder = new LocalBinder(this);
  /**
   * Non-null only while a delayed disconnection is pending.
   */
  Handler delayedDisconnectHandler = null;

  private final BroadcastListener bondStateReceiver = new BroadcastListener(){
    @Override
    protected void onReceive(Context context, Intent intent) {
      updatePairedDevice();
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    EventTracker.trackEvent("BleService", "onBind");
    cancelDelayedDisconnection();
    return binder;
  }

  @Override
  public void onCreate() {
    EventTracker.trackEvent("BleService", "onCreate");
    super.onCreate();
    initBluetooth();
    updatePairedDevice();
    bondStateReceiver.register(new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
  }

  @Override
  public void onDestroy() {
    EventTracker.trackEvent("BleService", "onDestroy");
    super.onDestroy();
    bondStateReceiver.unregister();
    cancelDelayedDisconnection();
    resetConnection();
  }

  @Override
  public void onRebind(Intent intent) {
    EventTracker.trackEvent("BleService", "onRebind");
    super.onRebind(intent);
    cancelDelayedDisconnection();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = null;
    // A null intent leaves action null, which falls through to shutdown.
    if (intent != null) {
      action = intent.getAction();
    }
    boolean connectionWillStart = false;
    EventTracker.trackEvent("BleService", "onStartCommand: " + action);
    if (connectAction.equals(action)) {
      if (connection == null) {
        EventTracker.trackEvent("BleService", "Could not connect: there is no paired devices");
      } else {
        // The listener is set before connecting so that state changes reach onDeviceUpdated.
        connection.setListener(this);
        if (connection.connect()) {
          connectionWillStart = true;
        } else {
          EventTracker.trackEvent("BleService", "Failed to connect");
        }
      }
    }

    // Any start without a connection under way stops the service; Android keeps a bound service
    // alive until its clients unbind.
    if (!connectionWillStart) {
      shutdown();
    }
    return START_NOT_STICKY;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    EventTracker.trackEvent("BleService", "onUnbind");
    scheduleDisconnection();
    return true; // send onRebind() on the next client
  }

  private void shutdown()
  {
    EventTracker.trackEvent("BleService", "stopService");
    cancelDelayedDisconnection();
    stopSelf();
  }

  private void resetConnection()
  {
    EventTracker.trackEvent("BleService", "resetConnection()");
    if (connection != null) {
      connection.setListener(null);
      connection.disconnect(true);
    }
  }

  private void scheduleDisconnection() {
    // Cancelling first leaves at most one pending task.
    cancelDelayedDisconnection();
    EventTracker.trackEvent("BleService", "startDelayedDisconnection");
    // The handler uses the main looper, so the task runs on the main thread whichever thread
    // unbinds.
    delayedDisconnectHandler = new Handler(Looper.getMainLooper());
    delayedDisconnectHandler.postDelayed(new DisconnectionDelayTask(this), 5000L);
  }

  private void cancelDelayedDisconnection() {
    if (delayedDisconnectHandler != null) {
      EventTracker.trackEvent("BleService", "cancelDelayedDisconenction");
      // A null token removes every callback and message queued on this handler.
      delayedDisconnectHandler.removeCallbacksAndMessages(null);
      delayedDisconnectHandler = null;
    }
  }

  /**
   * A matching connection is kept as it is; otherwise the old one is detached and disconnected
   * before being replaced. If no supported device is bonded, connection stays null and no
   * broadcast is sent.
   */
  final void updatePairedDevice() {
    EventTracker.trackEvent("BleService", "updatePairedDevice()");
    BluetoothDevice paired = findPairedDevice();

    if (connection != null) {
      if (connection.matchesDevice(paired)) {
        EventTracker.trackEvent("BleService", "Paired device not changed");
        return;
      }
      resetConnection();
      connection = null;
    }

    if (paired == null) {
      EventTracker.trackEvent("BleService", "No paired device found");
    } else {
      connection = BleDevice.forDevice(paired);
      EventTracker.trackEvent("BleService", "Paired device changed to: " + connection);
      LocalBroadcasts.sendBroadcast(new Intent(pairedDeviceChangedAction));
    }

  }

  /**
   * Returns the first supported bonded device, in the order the adapter's set iterates, or null
   * when there is no adapter.
   */
  private BluetoothDevice findPairedDevice() {
    initBluetooth();
    if (bluetoothAdapter != null) {
      Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

      Iterator<BluetoothDevice> i = pairedDevices.iterator();
      while (i.hasNext()) {
        BluetoothDevice bt = i.next();
        if (BleDevice.isSupportedDevice(bt)) {
          return bt;
        }
      }
    }

    return null;
  }

  private void initBluetooth() {
    // The manager is fetched once, but the adapter is re-read on every call, so a missing adapter
    // can be picked up later.
    if (bluetoothManager == null) {
      bluetoothManager = (BluetoothManager) ConductAirApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
      if (bluetoothManager == null) {
        EventTracker.trackEvent("BleService", "Unable to initialize BluetoothManager.");
        return;
      }
    }
    bluetoothAdapter = bluetoothManager.getAdapter();
    if (bluetoothAdapter == null) EventTracker.trackEvent("BleService", "Unable to obtain a BluetoothAdapter.");
  }


  //Public methods


  public Device getConnection() {
    // With no supported device bonded this returns null without clearing the current connection
    // field.
    if (countPairedDevices() == 0) return null;
    updatePairedDevice();
    return connection;
  }

  @Override
  public void onDeviceUpdated(BleDevice device) {
    // Updates from any device other than the current connection are ignored.
    if (connection != device) {
      return;
    }
    EventTracker.trackEvent("BleService", "onUpdateConnectionState");
    if (connection.getConnectionState() == ConnectionState.DEVICE_DISCONNECTED) {
      connection.setListener(null);
      shutdown();
    }
  }

  public void disconnectDevice(boolean immediate) {
    EventTracker.trackEvent("BleService", "disconnectDevice(" + immediate + ")");
    // An immediate request, or nothing left to wait for, tears down and stops now. Otherwise
    // disconnect(false) is requested, and shutdown follows if the resulting disconnected state
    // reaches onDeviceUpdated.
    if (immediate || connection == null || connection.getConnectionState() == ConnectionState.DEVICE_DISCONNECTED) {
      resetConnection();
      shutdown();
    } else {
      connection.disconnect(false);
    }
  }

  public boolean connectDevice() {
    EventTracker.trackEvent("BleService", "connectDevice()");
    // Sends the connect action to this service itself; the connection is tried later in
    // onStartCommand, and true only means the service was found.
    Intent startIntent = new Intent(ConductAirApplication.getInstance(), getClass());
    startIntent.setAction(connectAction);
    return (startService(startIntent) != null);
  }

  public int countPairedDevices() {
    // Uses the same test as findPairedDevice; the count is 0 when no adapter is available.
    int i = 0;
    initBluetooth();
    if (bluetoothAdapter != null) {
      Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
      Iterator<BluetoothDevice> it = pairedDevices.iterator();
      while (it.hasNext()) {
        BluetoothDevice bt = it.next();
        if (BleDevice.isSupportedDevice(bt)) i++;
      }
    }
    return i;
  }


}
