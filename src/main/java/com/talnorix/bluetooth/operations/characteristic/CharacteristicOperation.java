/*
 * On execute, finds one characteristic by service and characteristic UUID, registers a listener on
 * the connection, and hands the characteristic to a read or write subclass. Results come back
 * through onReadResult or onWriteResult. onFinished removes the listener whether the operation
 * completed or failed.
 */
package com.talnorix.bluetooth.operations.characteristic;

import android.bluetooth.BluetoothGattCharacteristic;

import com.talnorix.bluetooth.GattConnection;
import com.talnorix.bluetooth.operations.base.BleOperation;
import com.talnorix.bluetooth.operations.base.OperationError;

public abstract class CharacteristicOperation extends BleOperation {

    private final String serviceUuid;
    private final String characteristicUuid;
    private final CharacteristicListener listener = new CharacteristicListener(this);

    private BluetoothGattCharacteristic characteristic = null;

    public CharacteristicOperation(String serviceUuid, String characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    protected abstract void performOnCharacteristic(BluetoothGattCharacteristic characteristic);

    protected abstract Object parseValue(byte[] data);

    protected void onReadResult(byte[] data, boolean success) {

    }

    protected void onWriteResult(byte[] data, boolean success) {

    }

    BluetoothGattCharacteristic getTargetCharacteristic() {
        return characteristic;
    }

    @Override
    protected final void execute() {
        characteristic = getConnection().getCharacteristic(serviceUuid, characteristicUuid);

        if (characteristic != null) {
            // The listener is added before the request goes out, so a fast callback is not missed.
            getConnection().addListener(listener);

            performOnCharacteristic(characteristic);
        } else {
            log("Invalid Characteristic");
            fail(OperationError.UNKNOWN_ERROR);
        }
    }

    @Override
    protected void onFinished() {
        GattConnection connection = getConnection();
        // The connection is null when start failed before execute, because BleOperation stores it
        // only on the success path.
        if (connection != null) {
            connection.removeListener(listener);
        }
    }

}
