/*
 * Puts the subclass's bytes on the characteristic, asks the connection to write it, and settles
 * the operation from the write callback.
 */
package com.talnorix.bluetooth.operations.characteristic;

import android.bluetooth.BluetoothGattCharacteristic;

import com.talnorix.bluetooth.operations.base.OperationError;

public abstract class WriteCharacteristicOperation extends CharacteristicOperation {

    public WriteCharacteristicOperation(String serviceUuid, String characteristicUuid) {
        super(serviceUuid, characteristicUuid);
    }

    protected abstract byte[] getValueToWrite();

    @Override
    protected void performOnCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The value has to be set before writeCharacteristic, because the write sends the
        // characteristic's current value.
        characteristic.setValue(getValueToWrite());
        if (!getConnection().writeCharacteristic(characteristic)) {
            fail(OperationError.BLUETOOTH_ERROR);
        }
    }

    @Override
    protected void onWriteResult(byte[] data, boolean success) {
        if (success) {
            // A successful callback with a null value completes with null, and a failed callback
            // fails with BLUETOOTH_ERROR.
            Object result = (data != null) ? parseValue(data) : null;
            complete(result);
        } else {
            fail(OperationError.BLUETOOTH_ERROR);
        }
    }
}
