/*
 * Timer task whose every run calls the dashboard's onTick on the timer's own thread.
 */
package com.talnorix.conductair.dashboard;

import java.util.TimerTask;

class ProfileRefreshTask extends TimerTask {
  final DashboardActivity activity;

  ProfileRefreshTask(DashboardActivity activity) {
    this.activity = activity;
  }

  public void run() {
    this.activity.onTick();
  }
}
