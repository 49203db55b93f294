/*
 * Puts the pairing screen in its waiting-to-pair state, with only the pair button visible.
 * checkDevice posts it to the UI thread when the service has no connection.
 */
package com.talnorix.conductair.settings;

import android.view.View;

import com.talnorix.conductair.R;

class PairingShowPairButtonRunnable implements Runnable {
	private final PairingActivity activity;

	PairingShowPairButtonRunnable(PairingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.findViewById(R.id.pairing_pair).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.pairing_progress_container).setVisibility(View.GONE);
		activity.findViewById(R.id.pairing_error).setVisibility(View.GONE);
		activity.findViewById(R.id.pairing_try_again).setVisibility(View.GONE);
	}
}
