/*
 * Relays GATT connection events to its BleDevice and ignores any from a connection object other
 * than the owner's current one. Connecting and disconnecting just republish the state. Connected
 * also registers the authentication receiver, and disconnected tears everything down through
 * resetConnection.
 */
package com.talnorix.bluetooth.device;

import android.content.IntentFilter;

import com.talnorix.bluetooth.BleGattConnection;
import com.talnorix.bluetooth.ConnectionStateListener;
import com.talnorix.bluetooth.operations.AuthentificateDeviceOperation;

class ConnectionListener implements ConnectionStateListener {
    final BleDevice owner;

    ConnectionListener(BleDevice owner) {
        this.owner = owner;
    }

    @Override
    public void onConnecting(BleGattConnection connection) {
        if (connection == owner.connection) {
            owner.notifyStateChanged();
        }
    }

    @Override
    public void onConnected(BleGattConnection connection) {
        if (connection == owner.connection) {
            // inRange starts false on each new link until ConnectedDeviceReceiver sees this device
            // authenticate.
            owner.inRange = false;
            owner.applyActiveMode(ServiceMode.UNKNOWN);
            owner.setBatteryLevel((byte) -1);
            owner.setConfigs(null);
            owner.receiver.register(new IntentFilter(AuthentificateDeviceOperation.ACTION_DEVICE_AUTHENTIFICATED));
            owner.notifyStateChanged();
        }
    }

    @Override
    public void onDisconnecting(BleGattConnection connection) {
        if (connection == owner.connection) {
            owner.notifyStateChanged();
        }
    }

    @Override
    public void onDisconnected(BleGattConnection connection) {
        if (connection == owner.connection) {
            owner.resetConnection();
        }
    }
}
