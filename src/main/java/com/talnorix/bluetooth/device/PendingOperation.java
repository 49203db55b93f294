/*
 * Pairs a queued BleOperation with the callback that BleDevice passes to its start call, as one
 * queue entry.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.base.BleOperation;

class PendingOperation {
    public final BleOperation operation;
    public final OperationCallback callback;

    public PendingOperation(BleOperation operation, OperationCallback callback) {
        this.operation = operation;
        this.callback = callback;
    }
}
