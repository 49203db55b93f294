/*
 * Forwards a click to HelpTopicActivity.onBackPressed, so the arrow acts like the system back key.
 */
package com.talnorix.conductair.help;

import android.view.View;

class HelpTopicBackListener implements View.OnClickListener {
	private final HelpTopicActivity activity;
	
	HelpTopicBackListener(HelpTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
