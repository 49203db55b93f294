/*
 * Wraps one ForwardingReceiver registered with the same filter both locally and with the
 * application, so subclasses receive both kinds of broadcast through onReceive. The synchronized
 * registered flag makes repeated register or unregister calls do nothing.
 */
package com.talnorix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talnorix.conductair.ConductAirApplication;

public abstract class BroadcastListener {

	protected abstract void onReceive(Context context, Intent intent);

	private final BroadcastReceiver receiver = new ForwardingReceiver(this);
	/**
	 * ForwardingReceiver reads these flags; once both are false, a late delivery is dropped.
	 */
	volatile boolean registered = false;
	volatile boolean pending = false;

	public synchronized void unregister() {
		if (registered) {
			registered = false;
			LocalBroadcasts.unregisterReceiver(receiver);
			ConductAirApplication.getInstance().unregisterReceiver(receiver);
		}
	}

	/**
	 * Local broadcasts come through LocalBroadcasts; the system's, such as Bluetooth's, come
	 * through the application.
	 */
	public synchronized void register(IntentFilter filter) {
		if (!registered) {
			registered = true;
			LocalBroadcasts.registerReceiver(receiver, filter);
			ConductAirApplication.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
	}
}
