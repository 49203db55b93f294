/*
 * Static wrappers around the LocalBroadcastManager of the application instance. Broadcasts sent
 * and received here stay inside the app's process and never pass through the system, which is why
 * BroadcastListener also registers with the application.
 */
package com.talnorix.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.talnorix.conductair.ConductAirApplication;

public class LocalBroadcasts {
  public static void unregisterReceiver(BroadcastReceiver receiver) {
    LocalBroadcastManager.getInstance(ConductAirApplication.getInstance()).unregisterReceiver(receiver);
  }

  public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    LocalBroadcastManager.getInstance(ConductAirApplication.getInstance()).registerReceiver(receiver, filter);
  }

  public static void sendBroadcast(Intent intent) {
    LocalBroadcastManager.getInstance(ConductAirApplication.getInstance()).sendBroadcast(intent);
  }
}
