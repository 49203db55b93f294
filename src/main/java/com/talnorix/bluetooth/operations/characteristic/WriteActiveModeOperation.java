/*
 * Writes a mode's one-byte code to the active-mode characteristic, the same one
 * ReadActiveModeOperation reads. It completes with the mode parsed from the value reported by the
 * write callback.
 */
package com.talnorix.bluetooth.operations.characteristic;

import android.bluetooth.BluetoothGattCharacteristic;

import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.bluetooth.operations.base.OperationError;

public class WriteActiveModeOperation extends WriteCharacteristicOperation {

    private static final String SERVICE_UUID = "00000000-3535-4533-BA44-77DBA8643657";
    private static final String CHARACTERISTIC_UUID = "00000010-3535-4533-BA44-77DBA8643657";

    private final ServiceMode mode;

    public WriteActiveModeOperation(ServiceMode mode) {
        super(SERVICE_UUID, CHARACTERISTIC_UUID);
        this.mode = mode;
    }

    @Override
    protected void performOnCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Null and UNKNOWN are rejected before any write, which also keeps getValueToWrite from
        // dereferencing a null mode. For example, UNKNOWN fails with UNKNOWN_ERROR and nothing is
        // sent.
        if ((mode == null) || (mode == ServiceMode.UNKNOWN)) {
            fail(OperationError.UNKNOWN_ERROR);
        } else {
            super.performOnCharacteristic(characteristic);
        }
    }

    @Override
    protected byte[] getValueToWrite() {
        return new byte[] { mode.getCode() };
    }

    protected ServiceMode parseMode(byte[] data) {
        // An empty reported value gives UNKNOWN.
        return (data.length > 0) ? ServiceMode.fromCode(data[0]) : ServiceMode.UNKNOWN;
    }

    @Override
    protected String getName() {
        return "WriteActiveModeCharacteristicOperation";
    }

    @Override
    protected Object parseValue(byte[] data) {
        return parseMode(data);
    }

}
