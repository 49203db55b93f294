/*
 * Reads one characteristic and completes with its first byte as a Byte result.
 */
package com.talnorix.bluetooth.operations;

import com.talnorix.bluetooth.operations.characteristic.ReadCharacteristicOperation;

public class GetBatteryLevelOperation extends ReadCharacteristicOperation {

    private static final String SERVICE_UUID = "0000180F-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTIC_UUID = "00002A19-0000-1000-8000-00805F9B34FB";

    public GetBatteryLevelOperation() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID);
    }

    protected Byte parseBatteryLevel(byte[] data) {
        // An empty value gives 0. Java bytes are signed, so a raw 0xC8 comes back as -56.
        return (data.length > 0) ? data[0] : 0;
    }

    @Override
    protected String getName() {
        return "GetBatteryLevelOperation";
    }

    @Override
    protected Object parseValue(byte[] data) {
        return parseBatteryLevel(data);
    }

}
