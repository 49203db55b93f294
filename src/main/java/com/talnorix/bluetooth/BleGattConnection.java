/*
 * Manages the GATT link to one BluetoothDevice as a state machine over ConnectionState. connect()
 * opens the link and enters CONNECTING_GATT. GattEventHandler then queues tasks that call
 * onGattConnected, which starts service discovery, and onServicesDiscovered, which enters
 * CONNECTED; failures and link loss go through closeConnection to DISCONNECTED. Each waiting phase
 * is bounded by a 10-second timer on a main-looper Handler, and the timer calls disconnect when it
 * fires. Every state change goes to one ConnectionStateListener, and characteristic reads and
 * writes are issued only while CONNECTED.
 */
package com.talnorix.bluetooth;

import static com.talnorix.bluetooth.ConnectionState.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.talnorix.conductair.ConductAirApplication;
import com.talnorix.conductair.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattConnection implements GattConnection {

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private ConnectionState state = ConnectionState.STATE_DISCONNECTED;
    private ConnectionStateListener listener = null;
    /**
     * Package-private so the read and write tasks can reach it through GattEventHandler; listeners
     * are notified in the order they were added.
     */
    final List<CharacteristicListener> listeners = new ArrayList<CharacteristicListener>();
    /**
     * Carries only the disconnection timer tasks, which lets stopDisconnectionTimer clear it
     * wholesale; its tasks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once per connection and passed to every connectGatt call, so all callbacks come back
     * to this instance.
     */
    private final BluetoothGattCallback gattCallback = new GattEventHandler(this);

    public BleGattConnection(final BluetoothDevice device) {
        this.device = device;
    }

    // Disconnects after the delay unless the timer is stopped first.
    private void startDisconnectionTimer(final long delay, final boolean force) {
        // At most one timer is pending, because arming a new one cancels the previous; for
        // example, onGattConnected swaps the forced connect timer for a non-forced one.
        stopDisconnectionTimer();
        EventTracker.trackEvent("BleGattConnection", "startDisconnectionTimer: " + delay + ", " + force);
        handler.postDelayed(new DisconnectTimerTask(this, force), delay);
    }

    private void setState(final ConnectionState state) {
        // A call with the current state is ignored, so the listener hears each transition once.
        if (this.state != state) {
            EventTracker.trackEvent("BleGattConnection", "State changed from " + this.state + " to " + state);
            this.state = state;
            notifyStateListener();
        }
    }

    private void notifyStateListener() {
        if (listener != null) {
            // Both connecting phases map to onConnecting, so a normal connect reports it twice
            // before onConnected.
            switch (state) {
                case STATE_CONNECTED:
                    listener.onConnected(this);
                    break;
                case STATE_CONNECTING_GATT:
                case STATE_DISCOVERING_SERVICES:
                    listener.onConnecting(this);
                    break;
                case STATE_DISCONNECTING:
                    listener.onDisconnecting(this);
                    break;
                case STATE_DISCONNECTED:
                    listener.onDisconnected(this);
                    break;
            }
        }
    }

    void closeConnection() {
        EventTracker.trackEvent("BleGattConnection", "closeConnection()");
        stopDisconnectionTimer();
        // The field is cleared before close, so a repeated call finds null and does not close
        // twice, and disconnect with a null gatt comes straight here.
        final BluetoothGatt gatt = this.gatt;
        this.gatt = null;
        if (gatt != null) {
            gatt.close();
        }
        setState(STATE_DISCONNECTED);
    }

    void onGattConnected() {
        EventTracker.trackEvent("BleGattConnection", "onGattConnected()");
        // When not connecting, disconnect(false) does nothing if the state is already
        // DISCONNECTING or DISCONNECTED; from CONNECTED it starts a graceful disconnect.
        if (isConnecting()) {
            // If discovery stalls, after 10 s the timer calls disconnect(false). That arms a
            // forced 10 s timer and calls gatt.disconnect(), so closeConnection runs no later than
            // about 20 s after the GATT connect.
            startDisconnectionTimer(10000L, false);
            if (gatt.discoverServices()) {
                setState(STATE_DISCOVERING_SERVICES);
            } else {
                EventTracker.trackEvent("BleGattConnection", "Service discovering is not started");
                disconnect(false);
            }
        } else {
            EventTracker.trackEvent("BleGattConnection", "Invalid state");
            disconnect(false);
        }
    }

    void onServicesDiscovered() {
        EventTracker.trackEvent("BleGattConnection", "onServicesDiscovered()");
        if (state == STATE_DISCOVERING_SERVICES) {
            // Discovery finished in time, so the pending timer is cancelled and the link stays up
            // with no timeout.
            stopDisconnectionTimer();
            setState(STATE_CONNECTED);
        } else {
            EventTracker.trackEvent("BleGattConnection", "Invalid state");
            disconnect(false);
        }
    }

    private void stopDisconnectionTimer() {
        EventTracker.trackEvent("BleGattConnection", "stopDisconnectionTimer()");
        // A null token removes every callback and message on this handler, which carries only
        // timer tasks.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public BluetoothGattCharacteristic getCharacteristic(final String serviceUUID, final String charUUID) {
        BluetoothGattCharacteristic bleCharacteristic = null;
        // Returns null when not connected, when either UUID is null, or when the service or
        // characteristic is absent; a malformed UUID string makes UUID.fromString throw
        // IllegalArgumentException.
        if (isConnected() && serviceUUID != null && charUUID != null) {
            final BluetoothGattService bleService = gatt.getService(UUID.fromString(serviceUUID));
            if (bleService != null) {
                bleCharacteristic = bleService.getCharacteristic(UUID.fromString(charUUID));
            }
        }
        return bleCharacteristic;
    }

    @Override
    public void addListener(final CharacteristicListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setListener(final ConnectionStateListener listener) {
        this.listener = listener;
    }

    public void disconnect(final boolean force) {
        EventTracker.trackEvent("BleGattConnection", "disconnect(" + force + ")");
        // With force set, the connection closes at once in any state; otherwise nothing happens
        // when it is already disconnected or disconnecting.
        if (force) {
            closeConnection();
        } else if (!isDisconnected() && !isDisconnecting()) {
            if (gatt == null) {
                closeConnection();
            } else {
                EventTracker.trackEvent("BleGattConnection", "Preform disconnect");
                // On the graceful path, if no disconnected callback reaches closeConnection within
                // 10 s, the forced timer closes the connection.
                startDisconnectionTimer(10000L, true);
                gatt.disconnect();
                // Re-checked so that a close that has already set DISCONNECTED is not overwritten
                // with DISCONNECTING.
                if (!isDisconnected()) {
                    setState(STATE_DISCONNECTING);
                }
            }
        }
    }

    @Override
    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        EventTracker.trackEvent("BleGattConnection", "readCharacteristic: " + characteristic);
        boolean result = false;
        if (!isConnected()) {
            EventTracker.trackEvent("BleGattConnection", "Not connected");
        } else {
            // The boolean only says whether the read was started; the outcome arrives later
            // through CharacteristicReadTask.
            result = gatt.readCharacteristic(characteristic);
        }
        return result;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public void removeListener(final CharacteristicListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        EventTracker.trackEvent("BleGattConnection", "writeCharacteristic: " + characteristic);
        boolean result = false;
        if (!isConnected()) {
            EventTracker.trackEvent("BleGattConnection", "Not connected");
        } else {
            // The boolean only says whether the write was started; the outcome arrives later
            // through CharacteristicWriteTask.
            result = gatt.writeCharacteristic(characteristic);
        }
        return result;
    }

    public boolean isDisconnected() {
        return state == STATE_DISCONNECTED;
    }

    public boolean isConnecting() {
        return state == STATE_CONNECTING_GATT || state == STATE_DISCOVERING_SERVICES;
    }

    public boolean isDisconnecting() {
        return state == STATE_DISCONNECTING;
    }

    public boolean connect() {
        EventTracker.trackEvent("BleGattConnection", "connect: " + device);
        boolean result = false;
        // Connecting is allowed only from DISCONNECTED; from any other state, or with a null
        // device, it returns false with no side effects.
        if (!isDisconnected()) {
            EventTracker.trackEvent("BleGattConnection", "Invalid state");
        } else if (device == null) {
            EventTracker.trackEvent("BleGattConnection", "Invalid BluetoothDevice");
        } else {
            // Armed before connectGatt, so a connect that never reports back is force-closed after
            // 10 s.
            startDisconnectionTimer(10000L, true);
            // With autoConnect false, this asks for a direct connection attempt rather than
            // waiting for the device to appear.
            gatt = device.connectGatt(ConductAirApplication.getInstance(), false, gattCallback);
            // On a null BluetoothGatt the timer is cancelled and the state stays DISCONNECTED, so
            // returning false leaves nothing pending.
            if (gatt == null) {
                EventTracker.trackEvent("BleGattConnection", "BluetoothGatt not initialized");
                stopDisconnectionTimer();
            } else {
                setState(STATE_CONNECTING_GATT);
                result = true;
            }
        }
        return result;
    }

}
