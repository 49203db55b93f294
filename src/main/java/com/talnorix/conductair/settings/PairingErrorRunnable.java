/*
 * Switches the pairing screen to its error state: the pair button and progress are hidden, and the
 * message and try-again button are shown. PairingActivity posts it with runOnUiThread because
 * polls run on the timer thread.
 */
package com.talnorix.conductair.settings;

import android.view.View;
import android.widget.TextView;

import com.talnorix.conductair.R;

class PairingErrorRunnable implements Runnable {
	private final PairingActivity activity;
	private final String message;

	PairingErrorRunnable(PairingActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run() {							
		activity.findViewById(R.id.pairing_pair).setVisibility(View.GONE);
		activity.findViewById(R.id.pairing_progress_container).setVisibility(View.GONE);
		activity.findViewById(R.id.pairing_error).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.pairing_try_again).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.pairing_error)).setText(message);
	}
}
