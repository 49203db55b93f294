/*
 * Writes a fixed two-byte value to one characteristic and, once the write is confirmed, sends a
 * local broadcast with the device's address. OperationChain puts one of these ahead of its
 * operations when authentication is requested.
 */
package com.talnorix.bluetooth.operations;

import android.content.Intent;

import com.talnorix.util.LocalBroadcasts;
import com.talnorix.bluetooth.operations.characteristic.WriteCharacteristicOperation;

public class AuthentificateDeviceOperation extends WriteCharacteristicOperation {

    /**
     * Both keys start with the canonical class name, so they cannot clash with other actions or
     * extras.
     */
    public static final String ACTION_DEVICE_AUTHENTIFICATED = AuthentificateDeviceOperation.class.getCanonicalName() + ".ACTION_DEVICE_AUTHENTIFICATED";
    public static final String EXTRA_ADDRESS = AuthentificateDeviceOperation.class.getCanonicalName() + ".EXTRA_ADDRESS";

    private static final String SERVICE_UUID = "00000000-3535-4533-BA44-77DBA8643657";
    private static final String CHARACTERISTIC_UUID = "00000002-3535-4533-BA44-77DBA8643657";

    public AuthentificateDeviceOperation() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID);
    }

    @Override
    protected byte[] getValueToWrite() {
        return new byte[] { 0x20, 0x03 };
    }

    @Override
    protected String getName() {
        return "AuthentificateDeviceOperation";
    }

    @Override
    protected void onFinished() {
        // super runs first, which removes the characteristic listener. The broadcast goes out only
        // on success, and before the operation's own listener hears of it.
        super.onFinished();
        if (isCompleted()) {
            Intent intent = new Intent(ACTION_DEVICE_AUTHENTIFICATED);
            intent.putExtra(EXTRA_ADDRESS, getConnection().getDevice().getAddress());
            LocalBroadcasts.sendBroadcast(intent);
        }
    }

    /**
     * The result is always null, so a completed authentication carries no data.
     */
    protected Void parseResponse(byte[] value) {
        return null;
    }

    @Override
    protected Object parseValue(byte[] value) {
        return parseResponse(value);
    }

}
