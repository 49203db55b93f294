/*
 * Reasons that a failed operation reports through getError.
 */
package com.talnorix.bluetooth.operations.base;

public enum OperationError {

    UNKNOWN_ERROR,
    DEVICE_DISCONNECTED,
    BLUETOOTH_ERROR,
    BLUETOOTH_DISABLED,

}
