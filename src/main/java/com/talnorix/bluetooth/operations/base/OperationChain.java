/*
 * Runs a fixed list of operations in order, optionally preceded by a new
 * AuthentificateDeviceOperation. The list is wrapped as unmodifiable at construction.
 * createOperations copies it into a new list on each execute, so the authentication step can be
 * put at the front.
 */
package com.talnorix.bluetooth.operations.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.talnorix.bluetooth.operations.AuthentificateDeviceOperation;

public abstract class OperationChain extends OperationSequence {

    private final List chainedOperations;
    /**
     * This flag only decides whether the authentication write is put at the front.
     */
    private final boolean withAuthentication;

    public OperationChain(boolean withAuthentication, List operations) {
        this.withAuthentication = withAuthentication;
        this.chainedOperations = Collections.unmodifiableList(operations);
    }

    @Override
    protected final List createOperations() {
        if (chainedOperations != null) {
            List operations = new ArrayList();
            // the authentication write runs ahead of the chained operations
            if (withAuthentication){
                operations.add(new AuthentificateDeviceOperation());
            }
            operations.addAll(chainedOperations);
            return operations;
        } else {
            return null;
        }
    }

}
