/*
 * Reads the configuration characteristic of one mode, taking its UUID from the mode itself, and
 * parses the value into a DeviceConfig.
 */
package com.talnorix.bluetooth.operations.characteristic;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;

public class ReadConfigForModeOperation extends ReadCharacteristicOperation {

    private final ServiceMode mode;

    public ReadConfigForModeOperation(ServiceMode mode) {
        // A null mode passes a null characteristic UUID on to the lookup in execute.
        super("00000000-3535-4533-BA44-77DBA8643657", mode != null ? mode.getUuid() : null);

        this.mode = mode;
    }

    /**
     * GetConfigForAllModesOperation uses this to key its result map.
     */
    public ServiceMode getMode() {
        return mode;
    }

    protected DeviceConfig parseConfig(byte[] data) {
        return DeviceConfig.parse(data);
    }

    @Override
    protected String getName() {
        return "ReadConfigCharacteristicForModeOperation(" + mode + ")";
    }

    @Override
    protected Object parseValue(byte[] data) {
        return parseConfig(data);
    }
}
