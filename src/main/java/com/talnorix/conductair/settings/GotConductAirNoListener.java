/*
 * Handles a user without the device: it logs an "About" screen view, then opens the
 * url_no_tell_me_more string with ACTION_VIEW in whichever app handles that address.
 */
package com.talnorix.conductair.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.R;

class GotConductAirNoListener implements View.OnClickListener {
	private final GotConductAirActivity activity;

	GotConductAirNoListener(GotConductAirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AnalyticsTracker.getInstance(activity).trackOpenScreen("About");
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_no_tell_me_more))));
	}

}
