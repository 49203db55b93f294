/*
 * Stores the mode read by a GetActiveModeOperation through applyActiveMode, which ignores null and
 * UNKNOWN results. The cast in onSuccess relies on BleDevice pairing this callback only with that
 * operation.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.GetActiveModeOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;

class ReadActiveModeCallback extends OperationCallback {
    final BleDevice owner;

    ReadActiveModeCallback(BleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(BleOperation operation) {
        onActiveModeRead((GetActiveModeOperation) operation);
    }

    protected void onActiveModeRead(GetActiveModeOperation operation) {
        super.onSuccess(operation);
        owner.applyActiveMode((ServiceMode) operation.getResult());
    }
}
