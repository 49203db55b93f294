/*
 * Receives BleGattConnection state changes; onConnecting covers both the GATT-connect and
 * service-discovery phases, so it can fire twice per connect.
 */
package com.talnorix.bluetooth;

public interface ConnectionStateListener {

    void onConnecting(BleGattConnection connection);

    void onConnected(BleGattConnection connection);

    void onDisconnecting(BleGattConnection connection);

    void onDisconnected(BleGattConnection connection);

}
