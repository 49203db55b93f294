/*
 * Reads the active-mode characteristic, the same one WriteActiveModeOperation writes, and turns
 * its first byte into a ServiceMode.
 */
package com.talnorix.bluetooth.operations.characteristic;

import com.talnorix.bluetooth.device.ServiceMode;

public class ReadActiveModeOperation extends ReadCharacteristicOperation {

    private static final String SERVICE_UUID = "00000000-3535-4533-BA44-77DBA8643657";
    private static final String CHARACTERISTIC_UUID = "00000010-3535-4533-BA44-77DBA8643657";

    public ReadActiveModeOperation() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID);
    }

    protected ServiceMode parseMode(byte[] data) {
        // An empty value gives UNKNOWN. Otherwise only the first byte goes to
        // ServiceMode.fromCode, and any further bytes are ignored.
        return (data.length > 0) ? ServiceMode.fromCode(data[0]) : ServiceMode.UNKNOWN;
    }

    @Override
    protected String getName() {
        return "ReadActiveModeCharacteristicOperation";
    }

    @Override
    protected Object parseValue(byte[] data) {
        return parseMode(data);
    }

}
