/*
 * Forwards a click to HelpActivity.onBackPressed, so the action bar arrow acts like the system
 * back key.
 */
package com.talnorix.conductair.help;

import android.view.View;

class HelpActivityBackListener implements View.OnClickListener {
	private final HelpActivity activity;
	
	HelpActivityBackListener(HelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
