/*
 * Runs child operations one after another on the parent's connection. execute builds the list, and
 * each child's completion, reported through a SequenceListener, calls advance to start the next
 * child. A child failure fails the sequence with the child's error. Once the list runs out,
 * onSequenceCompleted has to call complete or fail, or the sequence stays executing.
 */
package com.talnorix.bluetooth.operations.base;

import java.util.List;

public abstract class OperationSequence extends BleOperation {

    /**
     * -1 means no child has started yet. advance increments before use, so the first child is
     * index 0.
     */
    private int index = -1;
    private List operations;

    protected abstract List createOperations();

    protected abstract void onSequenceCompleted(List operations);

    @Override
    protected final void execute() {
        this.operations = createOperations();
        advance();
    }

    void advance() {
        if (isExecuting()) {
            index++;

            // A null or exhausted list ends the sequence; the subclass completes it with its result.
            if ((this.operations == null) || (index >= this.operations.size())) {
                onSequenceCompleted(operations);
            } else {
                BleOperation op = (BleOperation) operations.get(index);
                SequenceListener listener = new SequenceListener(this);
                // start returns false only for a child that was already started.
                if (!op.start(getConnection(), listener)) {
                    fail(OperationError.UNKNOWN_ERROR);
                }
            }
        }
    }

    final BleOperation getCurrent() {
        if ((operations == null) || (index < 0) || (index >= operations.size())) {
            return null;
        } else {
            return (BleOperation)operations.get(index);
        }
    }

}
