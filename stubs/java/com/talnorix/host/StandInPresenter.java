package com.talnorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the presenter, a device that is not rebuilt here, on Robolectric's Bluetooth
 * shadows. It serves the battery level, the active mode and one config per mode that its caller
 * gives, keeps what is written to a characteristic and answers reads with it. Like a device, it
 * reports the connection, the discovery and each read or write later on the main looper, never
 * inside the call that asks.
 */
public class StandInPresenter implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
  private static final String SERVICE = "00000000-3535-4533-BA44-77DBA8643657";
  public static final String ACTIVE_MODE = "00000010-3535-4533-BA44-77DBA8643657";

  public final BluetoothDevice device;
  private final BluetoothGattService batteryService =
      new BluetoothGattService(UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
  private final BluetoothGattService presenterService =
      new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
  private final Handler mainThread = new Handler(Looper.getMainLooper());
  /** What the device holds, apart from the app's copies of its characteristics. */
  private final Map<UUID, byte[]> values = new HashMap<UUID, byte[]>();

  /**
   * @param configs the configs of the presenter, media and custom modes; a null one is a
   *     characteristic this device lacks
   */
  public StandInPresenter(String address, int batteryLevel, ServiceMode activeMode, DeviceConfig... configs) {
    device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    // The app knows a presenter by its name, the one its dashboard's about entry is named for.
    String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.id.dashboard_about_presentair);
    shadowOf(device).setName(name.substring(name.lastIndexOf('_') + 1) + " " + address.substring(12));
    shadowOf(device).setGattConnectionInterceptor(this);
    add(batteryService, "00002A19-0000-1000-8000-00805F9B34FB", new byte[] { (byte) batteryLevel });
    add(presenterService, "00000002-3535-4533-BA44-77DBA8643657", null);
    add(presenterService, ACTIVE_MODE, new byte[] { activeMode.getCode() });
    ServiceMode[] modes = { ServiceMode.PRESENTER, ServiceMode.MEDIA, ServiceMode.CUSTOM };
    for (int i = 0; i < modes.length; i++) {
      if (configs[i] != null) {
        add(presenterService, modes[i].getUuid(), configs[i].toBytes());
      }
    }
  }

  private void add(BluetoothGattService service, String uuid, byte[] value) {
    BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    characteristic.setValue(value);
    service.addCharacteristic(characteristic);
    values.put(characteristic.getUuid(), value);
  }

  /** The value last written to, or given for, a characteristic of the presenter's service. */
  public byte[] value(String uuid) {
    return values.get(UUID.fromString(uuid));
  }

  /** Sets a characteristic's value as the device itself does, say when its mode button is pressed. */
  public void set(String uuid, byte[] value) {
    values.put(UUID.fromString(uuid), value);
  }

  /** Bonds this device to the phone, beside any device bonded before. */
  public StandInPresenter bond() {
    setBonded(true);
    return this;
  }

  /** Removes this device from the phone's bonded devices. */
  public void unbond() {
    setBonded(false);
  }

  private void setBonded(boolean bonded) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    Set<BluetoothDevice> devices = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
    if (bonded) {
      devices.add(device);
    } else {
      devices.remove(device);
    }
    shadowOf(adapter).setBondedDevices(devices);
    shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
  }

  /** Drops the link, as a device switched off or out of range does. */
  public void dropLink() {
    // A real link loss reports a non-zero status, such as a timeout. This one reports
    // GATT_SUCCESS.
    shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_DISCONNECTED);
  }

  /** The GATT client the app opened last, or null. */
  public BluetoothGatt gatt() {
    int count = shadowOf(device).getBluetoothGatts().size();
    return count == 0 ? null : shadowOf(device).getBluetoothGatts().get(count - 1);
  }

  @Override
  public void onNewGattConnection(BluetoothGatt gatt) {
    ShadowBluetoothGatt shadow = shadowOf(gatt);
    shadow.addDiscoverableService(batteryService);
    shadow.addDiscoverableService(presenterService);
    shadow.setGattCallback(new LaterCallback(shadow.getGattCallback()));
    gatt.connect();
  }

  /** Hands each callback on to the app's, later, on the main looper. */
  private class LaterCallback extends BluetoothGattCallback {
    private final BluetoothGattCallback app;

    LaterCallback(BluetoothGattCallback app) {
      this.app = app;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      mainThread.post(() -> app.onConnectionStateChange(gatt, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      mainThread.post(() -> app.onServicesDiscovered(gatt, status));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
      byte[] kept = values.get(characteristic.getUuid());
      mainThread.post(() -> {
        characteristic.setValue(kept);
        app.onCharacteristicRead(gatt, characteristic, kept, status);
      });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      values.put(characteristic.getUuid(), characteristic.getValue().clone());
      mainThread.post(() -> app.onCharacteristicWrite(gatt, characteristic, status));
    }
  }
}
