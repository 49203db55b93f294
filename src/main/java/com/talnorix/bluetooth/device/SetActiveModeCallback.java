/*
 * Applies the mode returned by a SetActiveModeOperation through applyActiveMode. The stored mode
 * and its broadcast change only if the result is a known mode that differs from the current one.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.SetActiveModeOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;

class SetActiveModeCallback extends OperationCallback {
    final BleDevice owner;

    SetActiveModeCallback(BleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(BleOperation operation) {
        onActiveModeSet((SetActiveModeOperation) operation);
    }

    protected void onActiveModeSet(SetActiveModeOperation operation) {
        super.onSuccess(operation);
        owner.applyActiveMode((ServiceMode) operation.getResult());
    }
}
