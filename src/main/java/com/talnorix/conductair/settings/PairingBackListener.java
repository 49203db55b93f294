/*
 * Forwards a click to PairingActivity.onBackPressed, so the action bar arrow acts like the system
 * back key.
 */
package com.talnorix.conductair.settings;

import android.view.View;

class PairingBackListener implements View.OnClickListener {
	private final PairingActivity activity;

	PairingBackListener(PairingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
