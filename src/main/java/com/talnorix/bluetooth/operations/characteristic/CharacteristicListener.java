package com.talnorix.bluetooth.operations.characteristic;

import android.bluetooth.BluetoothGattCharacteristic;

import com.talnorix.bluetooth.GattConnection;

/**
 * Filters the characteristic callbacks a connection sends to all its listeners, keeping only those
 * meant for one CharacteristicOperation, and passes on the value and the success flag. A callback
 * counts only while the operation is executing, on the same connection instance, for a
 * characteristic whose UUID matches the target's. The service UUID is not compared.
 */
class CharacteristicListener implements com.talnorix.bluetooth.CharacteristicListener {

    final CharacteristicOperation operation;

    CharacteristicListener(CharacteristicOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onCharacteristicRead(GattConnection connection, BluetoothGattCharacteristic characteristic, boolean success) {
        if (operation.isExecuting()
            && connection == operation.getConnection()
            && characteristic.getUuid().equals(operation.getTargetCharacteristic().getUuid()))
        {
            // What is passed on is the characteristic's value as it stands when the callback
            // arrives.
            operation.onReadResult(characteristic.getValue(), success);
        }
    }

    @Override
    public void onCharacteristicWrite(GattConnection connection, BluetoothGattCharacteristic characteristic, boolean success) {
        if (operation.isExecuting()
            && connection == operation.getConnection()
            && characteristic.getUuid().equals(operation.getTargetCharacteristic().getUuid()))
        {
            operation.onWriteResult(characteristic.getValue(), success);
        }
    }

}
