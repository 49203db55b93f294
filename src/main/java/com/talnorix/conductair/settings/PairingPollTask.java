package com.talnorix.conductair.settings;

import java.util.TimerTask;

class PairingPollTask extends TimerTask {
	private final PairingActivity activity;

	PairingPollTask(PairingActivity activity) {
		this.activity = activity;
	}
	
	/** Repeatedly called to check for the device. */
	@Override
	public void run() {

		// Swallowing exceptions keeps the timer alive, because an exception escaping run would end
		// the Timer thread.
		try {
			activity.checkDevice();
		} catch (Exception e) {
			// Errors during a poll are ignored.
		}
	}
};
