/*
 * Leaves setup for the dashboard. Clearing the task removes the tips screen, so back from the
 * dashboard does not return to it.
 */
package com.talnorix.conductair.settings;

import android.content.Intent;
import android.view.View;

import com.talnorix.conductair.dashboard.DashboardActivity;

class UsageTipsOkListener implements View.OnClickListener {
	private final UsageTipsActivity activity;

	UsageTipsOkListener(UsageTipsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DashboardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
