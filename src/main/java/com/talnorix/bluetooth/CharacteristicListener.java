/*
 * Callbacks reporting the outcome of characteristic writes and reads on a GattConnection, each
 * with a boolean result.
 */
package com.talnorix.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract interface CharacteristicListener {
  public abstract void onCharacteristicWrite(GattConnection gattConnection, BluetoothGattCharacteristic characteristic, boolean success);

  public abstract void onCharacteristicRead(GattConnection gattConnection, BluetoothGattCharacteristic characteristic, boolean read);
}
