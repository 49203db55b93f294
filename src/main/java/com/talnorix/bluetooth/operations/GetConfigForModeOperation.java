/*
 * Reads the configuration characteristic for one mode, optionally after the authentication write,
 * and completes with the parsed DeviceConfig.
 */
package com.talnorix.bluetooth.operations;

import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.bluetooth.operations.base.SingleOperation;
import com.talnorix.bluetooth.operations.characteristic.ReadConfigForModeOperation;

public class GetConfigForModeOperation extends SingleOperation {

    private final ServiceMode mode;

    public GetConfigForModeOperation(boolean requiresAuthentication, ServiceMode mode) {
        super(requiresAuthentication, new ReadConfigForModeOperation(mode));

        this.mode = mode;
    }

    public ServiceMode getMode() {
        return mode;
    }

    @Override
    protected void onFinished() {

    }

    @Override
    protected String getName() {
        // The mode is part of the name so that log entries for different modes can be told apart.
        return "GetConfigForModeOperation(" + mode + ")";
    }

}
