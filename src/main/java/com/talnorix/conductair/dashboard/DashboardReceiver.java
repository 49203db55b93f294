/*
 * Broadcast receiver for the dashboard that ignores which action arrived and runs the activity's
 * full connection refresh for every broadcast.
 */
package com.talnorix.conductair.dashboard;

import android.content.Context;
import android.content.Intent;

import com.talnorix.util.BroadcastListener;

class DashboardReceiver extends BroadcastListener {
  final DashboardActivity activity;

  DashboardReceiver(DashboardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    this.activity.refreshConnection();
  }
}
