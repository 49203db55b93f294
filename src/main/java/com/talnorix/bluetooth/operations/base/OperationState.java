package com.talnorix.bluetooth.operations.base;

/**
 * Declaration order matters, because isStarted and isDone compare ordinals.
 */
enum OperationState {

    STATE_NOT_STARTED,
    STATE_EXECUTING,
    STATE_COMPLETED,
    STATE_FAILED,

}
