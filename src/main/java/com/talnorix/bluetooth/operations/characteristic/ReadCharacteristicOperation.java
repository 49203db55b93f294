/*
 * Sends a GATT read and settles the operation from the read callback, using the subclass's
 * parseValue for the value.
 */
package com.talnorix.bluetooth.operations.characteristic;

import android.bluetooth.BluetoothGattCharacteristic;

import com.talnorix.bluetooth.operations.base.OperationError;

public abstract class ReadCharacteristicOperation extends CharacteristicOperation {

    public ReadCharacteristicOperation(String serviceUuid, String characteristicUuid) {
        super(serviceUuid, characteristicUuid);
    }

    @Override
    protected void performOnCharacteristic(BluetoothGattCharacteristic characteristic) {
        // A false return fails the operation at once with BLUETOOTH_ERROR instead of waiting for a
        // callback.
        if (!getConnection().readCharacteristic(characteristic)) {
            fail(OperationError.BLUETOOTH_ERROR);
        }
    }

    @Override
    protected void onReadResult(byte[] data, boolean success) {
        if (success) {
            // A null value completes with a null result, and parseValue is not called.
            Object result = data != null ? parseValue(data) : null;
            complete(result);
        } else {
            fail(OperationError.BLUETOOTH_ERROR);
        }
    }

}
