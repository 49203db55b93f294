/*
 * Reads the active-mode characteristic, optionally after the authentication write, and completes
 * with the ServiceMode that ReadActiveModeOperation parsed.
 */
package com.talnorix.bluetooth.operations;

import com.talnorix.bluetooth.operations.base.SingleOperation;
import com.talnorix.bluetooth.operations.characteristic.ReadActiveModeOperation;

public class GetActiveModeOperation extends SingleOperation {

    public GetActiveModeOperation(boolean requiresAuthentication) {
        super(requiresAuthentication, new ReadActiveModeOperation());
    }

    @Override
    protected void onFinished() {

    }

    @Override
    protected String getName() {
        return "GetActiveModeOperation";
    }

}
