package com.talnorix.conductair.dashboard;

import android.view.View;

class MenuToggleListener implements View.OnClickListener {
  final DashboardActivity activity;

  MenuToggleListener(DashboardActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    v.cancelPendingInputEvents();
    // A click closes an open menu and opens a closed one.
    if (this.activity.kensingtonMenu.getVisibility() == View.VISIBLE) {
      this.activity.setMenuVisible(false);
    } else {
      this.activity.setMenuVisible(true);
    }

  }
}
