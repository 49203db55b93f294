/*
 * Moves from the welcome screen to the question of whether the user has a device, leaving welcome
 * on the back stack.
 */
package com.talnorix.conductair.settings;

import android.content.Intent;
import android.view.View;

class WelcomeOkListener implements View.OnClickListener {
	private final WelcomeActivity activity;

	WelcomeOkListener(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GotConductAirActivity.class);
		activity.startActivity(intent);
	}
}
