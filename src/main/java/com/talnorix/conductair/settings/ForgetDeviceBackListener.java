/*
 * Forwards a click to ForgetDeviceActivity.onBackPressed, so the action bar arrow acts like the
 * system back key.
 */
package com.talnorix.conductair.settings;

import android.view.View;

class ForgetDeviceBackListener implements View.OnClickListener {
	private final ForgetDeviceActivity activity;
	
	ForgetDeviceBackListener(ForgetDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
