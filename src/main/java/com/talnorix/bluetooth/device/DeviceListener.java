/*
 * Direct callback that BleDevice invokes from notifyStateChanged, before its connection-state
 * broadcast.
 */
package com.talnorix.bluetooth.device;

public interface DeviceListener {
    void onDeviceUpdated(BleDevice device);
}
