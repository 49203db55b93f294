/*
 * Relays each broadcast to its owner's onReceive, but only while the owner is registered or
 * pending.
 */
package com.talnorix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForwardingReceiver extends BroadcastReceiver {
	final BroadcastListener owner;

	ForwardingReceiver(BroadcastListener owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (owner.registered || owner.pending) {
			owner.onReceive(context, intent);
		}
	}
}
