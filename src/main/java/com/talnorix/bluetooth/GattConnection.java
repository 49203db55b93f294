/*
 * Describes a GATT connection to a BluetoothDevice. Characteristics are looked up by service and
 * characteristic UUID strings, read and write requests return a boolean, and
 * CharacteristicListener objects can be added and removed.
 */
package com.talnorix.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public abstract interface GattConnection {
  public abstract void addListener(CharacteristicListener listener);

  public abstract BluetoothGattCharacteristic getCharacteristic(String serviceUUID, String charUUID);

  public abstract BluetoothDevice getDevice();

  public abstract boolean isConnected();

  public abstract boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

  public abstract void removeListener(CharacteristicListener listener);

  public abstract boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);
}
