/*
 * The four link states BleDevice derives from its GATT connection flags.
 */
package com.talnorix.bluetooth.device;

public enum ConnectionState
{
    DEVICE_DISCONNECTED,
    DEVICE_CONNECTING,
    DEVICE_CONNECTED,
    DEVICE_DISCONNECTING
}
