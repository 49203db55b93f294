/*
 * Restarts the pairing wait. checkDevice shows errors only once timeCount passes 2, so three more
 * polls show progress first.
 */
package com.talnorix.conductair.settings;

import android.view.View;

class PairingRetryListener implements View.OnClickListener {
	private final PairingActivity activity;

	PairingRetryListener(PairingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.timeCount = 0;
		activity.showProgress();
	}
}
