/*
 * Writes a DeviceConfig to one mode's characteristic, optionally after the authentication write.
 * It completes with the config parsed back from the value reported by the write callback.
 */
package com.talnorix.bluetooth.operations;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.bluetooth.operations.base.SingleOperation;
import com.talnorix.bluetooth.operations.characteristic.WriteConfigForModeOperation;

public class SetConfigForModeOperation extends SingleOperation {

    private final ServiceMode mode;

    /**
     * The mode is kept here only for getMode and for the name used in log entries.
     */
    public SetConfigForModeOperation(boolean requiresAuthentication, ServiceMode mode, DeviceConfig config) {
        super(requiresAuthentication, new WriteConfigForModeOperation(mode, config));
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
        return "SetConfigForModeOperation(" + mode + ")";
    }

}
