/*
 * Opens the system Bluetooth settings for pairing. Only onDestroy stops the pairing timer, so
 * polling goes on while the settings are open.
 */
package com.talnorix.conductair.settings;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class PairingSettingsListener implements View.OnClickListener {
	private final PairingActivity activity;

	PairingSettingsListener(PairingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
		activity.startActivity(intent);
	}
}
