/*
 * Writes a new active mode, optionally after the authentication write. A null or UNKNOWN mode
 * makes the inner write, and so this chain, fail with UNKNOWN_ERROR.
 */
package com.talnorix.bluetooth.operations;

import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.bluetooth.operations.base.SingleOperation;
import com.talnorix.bluetooth.operations.characteristic.WriteActiveModeOperation;

public class SetActiveModeOperation extends SingleOperation {

    public SetActiveModeOperation(boolean requiresAuthentication, ServiceMode mode) {
        super(requiresAuthentication, new WriteActiveModeOperation(mode));
    }

    @Override
    protected void onFinished() {

    }

    @Override
    protected String getName() {
        return "SetActiveModeOperation";
    }

}
