/*
 * Listens for the authentication broadcast while BleDevice has a live link, and marks the owner in
 * range when the broadcast's address matches case-insensitively. Operations queued after that get
 * false as their first constructor argument.
 */
package com.talnorix.bluetooth.device;

import android.content.Context;
import android.content.Intent;

import com.talnorix.bluetooth.operations.AuthentificateDeviceOperation;
import com.talnorix.util.BroadcastListener;

class ConnectedDeviceReceiver extends BroadcastListener {
    final BleDevice owner;

    ConnectedDeviceReceiver(BleDevice owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (AuthentificateDeviceOperation.ACTION_DEVICE_AUTHENTIFICATED.equals(action)) {
            String address = intent.getStringExtra(AuthentificateDeviceOperation.EXTRA_ADDRESS);
            if (address != null && owner.matchesAddress(address)) {
                owner.inRange = true;
            }
        }
    }
}
