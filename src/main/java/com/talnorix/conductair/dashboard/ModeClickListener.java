/*
 * Click handler for one mode row; only when selectMode reports a switch between two real modes
 * does it mark a change pending and queue the mode.
 */
package com.talnorix.conductair.dashboard;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
  final DashboardActivity activity;
  final int modeIndex;

  ModeClickListener(DashboardActivity activity, int modeIndex) {
    this.activity = activity;
    this.modeIndex = modeIndex;
  }

  public void onClick(View view) {
    if (this.activity.selectMode(this.modeIndex)) {
      this.activity.modeChangePending = true;
      this.activity.beginModeChange();
    }

  }
}
