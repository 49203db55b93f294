/*
 * A started operation makes at most one of these callbacks, on completion or on failure.
 */
package com.talnorix.bluetooth.operations.base;

public interface OperationListener {

    void onCompleted(BleOperation op);

    void onFailed(BleOperation op);

}
