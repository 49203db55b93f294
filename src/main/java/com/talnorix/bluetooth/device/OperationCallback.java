/*
 * Base listener for queued operations that ties each completion or failure back to BleDevice's
 * queue. Events from an operation that is not the queue head are logged and ignored. Otherwise the
 * subclass hook runs first, so device state is updated, and then processOperations removes the
 * finished head and starts the next.
 */
package com.talnorix.bluetooth.device;

import com.talnorix.bluetooth.operations.base.BleOperation;
import com.talnorix.bluetooth.operations.base.OperationListener;
import com.talnorix.conductair.analytics.EventTracker;

public class OperationCallback implements OperationListener {
    final BleDevice device;

    protected OperationCallback(BleDevice device) {
        this.device = device;
    }

    /**
     * Compares by reference with the queue head; a stale or repeated event arriving after the head
     * changed yields null.
     */
    private BleOperation checkCurrent(BleOperation operation) {
        final BleOperation current = device.getCurrentOperation();
        if (current != operation) {
            EventTracker.trackEvent("BaseKensingtonDevice", operation + " is not a current operation");
            operation = null;
        }
        return operation;
    }

    @Override
    public final void onCompleted(BleOperation operation) {
        operation = checkCurrent(operation);
        if (operation == null) { return; }

        onSuccess(operation);

        device.processOperations();
    }

    protected void onSuccess(BleOperation operation) {}

    @Override
    public final void onFailed(BleOperation operation) {
        operation = checkCurrent(operation);
        if (operation == null) { return; }

        onFailure(operation);

        device.processOperations();
    }

    protected void onFailure(BleOperation operation) {}
}
