/*
 * Base lifecycle for one asynchronous Bluetooth step. start checks the adapter and the connection,
 * then calls execute, and the subclass later settles the step through complete or fail. Both
 * finishers act only while the step is executing: they record the outcome, call onFinished, then
 * notify the listener once and drop it, so late or repeated calls are ignored. State only moves
 * forward, so an instance can be started a single time.
 */
package com.talnorix.bluetooth.operations.base;

import android.bluetooth.BluetoothAdapter;

import com.talnorix.bluetooth.GattConnection;
import com.talnorix.conductair.analytics.EventTracker;

public abstract class BleOperation {

    private OperationState state = OperationState.STATE_NOT_STARTED;
    private GattConnection connection;

    private OperationListener listener;

    /**
     * result stays null until complete stores it, and error stays null unless fail runs.
     */
    private Object result = null;
    private OperationError error = null;

    protected abstract String getName();

    protected abstract void onFinished();

    protected final void fail(OperationError error) {
        if (isExecuting()) {
            // A null error is recorded as UNKNOWN_ERROR, so every failed operation has a non-null
            // getError.
            if (error == null) {
                error = OperationError.UNKNOWN_ERROR;
            }

            this.error = error;

            log("Failed: " + error);

            state = OperationState.STATE_FAILED;

            // onFinished runs before the listener, so a subclass has released its connection
            // listener before a sequence starts its next step.
            onFinished();

            if (listener != null) {
                listener.onFailed(this);
                listener = null;
            }
        }
    }

    protected final void complete(Object result) {
        if (isExecuting()) {
            log("Completed");

            this.result = result;

            state = OperationState.STATE_COMPLETED;

            onFinished();

            if (listener != null) {
                listener.onCompleted(this);
                listener = null;
            }
        }
    }

    protected final void log(String message) {
        EventTracker.trackEvent("BleOperation", getName() + ": " + message);
    }

    public final boolean start(GattConnection connection, OperationListener listener) {
        if (!isStarted()) {
            this.listener = listener;

            // start still returns true when it cannot proceed, and the failure reaches the
            // listener synchronously before start returns.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                log("Could not execute operation: Bluetooth is disabled");
                // fail() only acts on an executing operation
                state = OperationState.STATE_EXECUTING;
                fail(OperationError.BLUETOOTH_DISABLED);
            } else {
                if (connection == null || !connection.isConnected()) {
                    log("Could not execute operation: not connected");
                    state = OperationState.STATE_EXECUTING;
                    fail(OperationError.DEVICE_DISCONNECTED);
                } else {

                    log("Started");

                    // The connection is stored only on this path, so getConnection stays null for
                    // an operation that failed inside start.
                    this.connection = connection;

                    state = OperationState.STATE_EXECUTING;
                    execute();
                }
            }

            return true;
        } else {
            // false means the operation had already been started, and nothing is called.
            return false;
        }
    }

    public final boolean isStarted() {
        return state.ordinal() > OperationState.STATE_NOT_STARTED.ordinal();
    }

    public final boolean isExecuting() {
        return state == OperationState.STATE_EXECUTING;
    }

    public final boolean isDone() {
        return state.ordinal() > OperationState.STATE_EXECUTING.ordinal();
    }

    public final boolean isCompleted() {
        return state == OperationState.STATE_COMPLETED;
    }

    public final Object getResult() {
        return result;
    }

    public final OperationError getError() {
        return error;
    }

    public final GattConnection getConnection() {
        return connection;
    }

    protected abstract void execute();

    @Override
    public String toString() {
        return getName() + "[" + state + "]";
    }

}
