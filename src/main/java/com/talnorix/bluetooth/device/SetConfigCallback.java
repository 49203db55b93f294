/*
 * Records the outcome of a SetConfigForModeOperation in BleDevice's config map through
 * updateConfig. A null result removes the mode's entry instead, and a null or UNKNOWN mode leaves
 * the map untouched.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.SetConfigForModeOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;

class SetConfigCallback extends OperationCallback {
    final BleDevice owner;

    SetConfigCallback(BleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(BleOperation operation) {
        onConfigSet((SetConfigForModeOperation) operation);
    }

    protected void onConfigSet(SetConfigForModeOperation operation) {
        super.onSuccess(operation);
        // The config for the mode given by getMode() is replaced with the operation's result.
        owner.updateConfig(operation.getMode(), (DeviceConfig) operation.getResult());
    }
}
