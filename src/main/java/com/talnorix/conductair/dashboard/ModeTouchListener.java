/*
 * Touch handler that mirrors a mode row's pressed state onto that row's separator line, then
 * passes the event on to the view.
 */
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
   * ACTION_UP and ACTION_CANCEL release the separator; every other action leaves it pressed.
   */
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
      this.activity.modeSeparators[this.modeIndex].setPressed(false);
    } else {
      this.activity.modeSeparators[this.modeIndex].setPressed(true);
    }

    // Passing the event to the view's own onTouchEvent lets the row's click listener still fire
    // even though returning true consumes it here.
    view.onTouchEvent(motionEvent);
    return true;
  }
}
