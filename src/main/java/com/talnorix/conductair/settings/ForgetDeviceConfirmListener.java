/*
 * On confirm, clears the stored device address and profiles, then restarts setup at
 * WelcomeActivity.
 */
package com.talnorix.conductair.settings;

import android.content.Intent;
import android.view.View;

import com.talnorix.conductair.PairedDeviceRepository;
import com.talnorix.conductair.dashboard.ProfileStore;

class ForgetDeviceConfirmListener implements View.OnClickListener {
	private final ForgetDeviceActivity activity;
	
	ForgetDeviceConfirmListener(ForgetDeviceActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View v) {
		// Clears the stored pairing and profile information.
		PairedDeviceRepository.getInstance(activity).clear();
		ProfileStore.getInstance(activity).clear();

		Intent intent = new Intent(activity, WelcomeActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the current task, so back from the
		// welcome screen cannot return to earlier screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

}
