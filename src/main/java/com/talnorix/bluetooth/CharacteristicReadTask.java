/*
 * Delivers one characteristic-read result to every CharacteristicListener registered on the
 * handler's connection when the task runs. The raw GATT status is reduced to a boolean. Only
 * BluetoothGatt.GATT_SUCCESS (0) counts as success, and any other status is reported as false.
 */
package com.talnorix.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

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
        // A copy is iterated, since the operation that finishes here removes its own listener.
        for (final CharacteristicListener listener : new ArrayList<CharacteristicListener>(owner.connection.listeners)) {
            listener.onCharacteristicRead(owner.connection, characteristic, status == BluetoothGatt.GATT_SUCCESS);
        }
    }

}
