package com.talnorix.bluetooth.operations.base;

/**
 * Passes a child's outcome to its sequence. Callbacks from an operation that is no longer the
 * sequence's current step are ignored.
 */
class SequenceListener implements OperationListener {

    final OperationSequence sequence;

    SequenceListener(OperationSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public void onCompleted(BleOperation op) {
        if (op == sequence.getCurrent()) {
            sequence.advance();
        }
    }

    @Override
    public void onFailed(BleOperation op) {
        if (op == sequence.getCurrent()) {
            sequence.fail(op.getError());
        }
    }
}
