/*
 * Maps each device mode to a one-byte code and a UUID string, with UNKNOWN as the fallback.
 */
package com.talnorix.bluetooth.device;

/**
 * Enumeration for the Device Supported Modes.
 * <br/> Values:
 * <ul>
 *  <li>PRESENTER</li>
 *  <li>MEDIA</li>
 *  <li>CUSTOM</li>
 * </ul>
 * @see Device
 */
public enum ServiceMode
{
    /**
     * UNKNOWN has no UUID, so getUuid returns null for it; BleDevice never stores it as the active
     * mode.
     */
    UNKNOWN((byte) 0xFF, null),

    PRESENTER((byte) 0x01, "00000011-3535-4533-BA44-77DBA8643657"),
    MEDIA((byte) 0x02, "00000012-3535-4533-BA44-77DBA8643657"),
    CUSTOM((byte) 0x03, "00000013-3535-4533-BA44-77DBA8643657");

    private final byte code;
    private final String uuid;


    ServiceMode(byte code, String uuid) {
        this.code = code;
        this.uuid = uuid;
    }


    /**
     * Searches values() linearly; a byte with no matching code, such as 0x07, returns UNKNOWN, as
     * does 0xFF, which is UNKNOWN's own code.
     */
    public static ServiceMode fromCode(byte value) {
        for (ServiceMode mode : values()) {
            if (mode.code == value) { return mode; }
        }
        return UNKNOWN;
    }


    public byte getCode() {
        return code;
    }


    public String getUuid() {
        return uuid;
    }
}
