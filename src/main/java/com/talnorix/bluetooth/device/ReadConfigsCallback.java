/*
 * Passes the map from a GetConfigForAllModesOperation to BleDevice.setConfigs, which keeps it as
 * an unmodifiable view and broadcasts the change; a null result is ignored there.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.GetConfigForAllModesOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;

import java.util.Map;

class ReadConfigsCallback extends OperationCallback {
    final BleDevice owner;

    ReadConfigsCallback(BleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(BleOperation operation) {
        onConfigsRead((GetConfigForAllModesOperation) operation);
    }

    protected void onConfigsRead(GetConfigForAllModesOperation operation) {
        super.onSuccess(operation);
        owner.setConfigs((Map) operation.getResult());
    }
}
