/*
 * Forwards a click to GotConductAirActivity.onBackPressed, so the action bar arrow acts like the
 * system back key.
 */
package com.talnorix.conductair.settings;

import android.view.View;

class GotConductAirBackListener implements View.OnClickListener {
	private final GotConductAirActivity activity;
	
	GotConductAirBackListener(GotConductAirActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
