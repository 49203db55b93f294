/*
 * Feeds the byte from a GetBatteryLevelOperation into BleDevice.setBatteryLevel, which ignores -1.
 * The result must be a non-null Byte, since it is unboxed to byte.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.GetBatteryLevelOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;

class ReadBatteryLevelCallback extends OperationCallback {
    final BleDevice owner;

    ReadBatteryLevelCallback(BleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(BleOperation operation) {
        onBatteryLevelRead((GetBatteryLevelOperation) operation);
    }

    protected void onBatteryLevelRead(GetBatteryLevelOperation operation) {
        super.onSuccess(operation);
        owner.setBatteryLevel((Byte) operation.getResult());
    }
}
