package com.talnorix.conductair.dashboard;

import android.view.MotionEvent;
import android.view.View;

class ModeTouchListener implements View.OnTouchListener {
  final DashboardActivity activity;
  final int modeIndex;

  ModeTouchListener(DashboardActivity activity, int modeIndex) {
    this.activity = activity;
    this.modeIndex = modeIndex;
  }

  /**
   * Action 1 is ACTION_UP; every other action, including cancel, leaves the separator pressed.
   */
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (motionEvent.getAction() == 1) {
      this.activity.modeSeparators[this.modeIndex].setPressed(false);
    } else {
      this.activity.modeSeparators[this.modeIndex].setPressed(true);
    }

    // The event is forwarded so the click listener still fires; returning true consumes it.
    view.onTouchEvent(motionEvent);
    return true;
  }
}
