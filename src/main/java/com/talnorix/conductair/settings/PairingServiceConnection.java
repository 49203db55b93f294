/*
 * Receives the BleService once binding succeeds, stores it in PairingActivity, and polls at once
 * instead of waiting for the timer. On disconnect it clears the field, so the next checkDevice
 * binds again.
 */
package com.talnorix.conductair.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talnorix.bluetooth.LocalBinder;

class PairingServiceConnection implements ServiceConnection {
	private final PairingActivity activity;
	
	PairingServiceConnection(PairingActivity activity) {
		this.activity = activity;
	}
	
	/** Called when we manage to bind to the Bluetooth chip service. */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.bleService = ((LocalBinder) service).getService();
		activity.checkDevice();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.bleService = null;
	}
}
