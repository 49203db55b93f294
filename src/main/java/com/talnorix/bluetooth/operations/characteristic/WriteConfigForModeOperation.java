/*
 * Writes a DeviceConfig's bytes to one mode's characteristic. The characteristic is found by the
 * mode's UUID under the same service the other operations use. The value reported by the write
 * callback is parsed back into a DeviceConfig, which becomes the result.
 */
package com.talnorix.bluetooth.operations.characteristic;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;

public class WriteConfigForModeOperation extends WriteCharacteristicOperation {

    private final ServiceMode mode;
    private final DeviceConfig config;

    public WriteConfigForModeOperation(ServiceMode mode, DeviceConfig config) {
        super("00000000-3535-4533-BA44-77DBA8643657", mode != null ? mode.getUuid() : null);

        this.mode = mode;
        this.config = config;
    }

    @Override
    protected String getName() {
        return "WriteConfigCharacteristicForModeOperation(" + mode + ")";
    }

    protected DeviceConfig parseConfig(byte[] data) {
        return DeviceConfig.parse(data);
    }

    @Override
    protected byte[] getValueToWrite() {
        return config.toBytes();
    }

    @Override
    protected Object parseValue(byte[] data) {
        return parseConfig(data);
    }
}
