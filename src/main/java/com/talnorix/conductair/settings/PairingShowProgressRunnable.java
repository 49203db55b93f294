/*
 * Shows the progress container alone and hides the pair button, error and retry. showProgress
 * posts it to the UI thread from both polls and the retry button.
 */
package com.talnorix.conductair.settings;

import android.view.View;

import com.talnorix.conductair.R;

class PairingShowProgressRunnable implements Runnable {
	private final PairingActivity activity;

	PairingShowProgressRunnable(PairingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.findViewById(R.id.pairing_pair).setVisibility(View.GONE);
		activity.findViewById(R.id.pairing_progress_container).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.pairing_error).setVisibility(View.GONE);
		activity.findViewById(R.id.pairing_try_again).setVisibility(View.GONE);
	}
}
