/*
 * Handles a user who has the device by opening PairingActivity; this screen stays on the back
 * stack, so back returns here.
 */
package com.talnorix.conductair.settings;

import android.content.Intent;
import android.view.View;

class GotConductAirYesListener implements View.OnClickListener {
	private final GotConductAirActivity activity;

	GotConductAirYesListener(GotConductAirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PairingActivity.class);
		activity.startActivity(intent);		
	}

}
