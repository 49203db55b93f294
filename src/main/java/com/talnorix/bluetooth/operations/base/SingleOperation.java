package com.talnorix.bluetooth.operations.base;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps one operation in a chain and completes with that operation's result, never the result of
 * the authentication step.
 */
public abstract class SingleOperation extends OperationChain {

    private final BleOperation operation;

    public SingleOperation(boolean requiresAuthentication, BleOperation operation) {
        super(requiresAuthentication, Arrays.asList(operation));

        this.operation = operation;
    }

    @Override
    protected final void onSequenceCompleted(List operations) {
        complete(operation.getResult());
    }
}
