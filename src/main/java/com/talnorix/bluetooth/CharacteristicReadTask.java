package com.talnorix.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Delivers a read result to every listener, reducing the status to a success flag.
 */
class CharacteristicReadTask implements Runnable {

    final GattEventHandler owner;
    final BluetoothGattCharacteristic characteristic;
    final int status;

    CharacteristicReadTask(final GattEventHandler owner, final BluetoothGattCharacteristic characteristic, final int status) {
        this.owner = owner;
        this.characteristic = characteristic;
        this.status = status;
    }

    @Override
    public void run() {
        // The list is iterated directly, so a listener that adds or removes listeners here throws
        // ConcurrentModificationException.
        for (final CharacteristicListener listener : owner.connection.listeners) {
            listener.onCharacteristicRead(owner.connection, characteristic, status == BluetoothGatt.GATT_SUCCESS);
        }
    }

}
