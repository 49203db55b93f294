/*
 * On success, writes the GetConfigForModeOperation's result back for its mode through
 * updateConfig. A null result deletes that mode's entry and a non-null one replaces it; either way
 * a new map is broadcast unless the mode is null or UNKNOWN.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.GetConfigForModeOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;

class RemoveConfigCallback extends OperationCallback {
    final BleDevice owner;

    RemoveConfigCallback(BleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(BleOperation operation) {
        onConfigRemoved((GetConfigForModeOperation) operation);
    }

    protected void onConfigRemoved(GetConfigForModeOperation operation) {
        super.onSuccess(operation);
        owner.updateConfig(operation.getMode(), (DeviceConfig) operation.getResult());
    }
}
