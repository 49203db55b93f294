package com.talnorix.conductair;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens, whose layouts carry their own action bar.
 */
public class BaseActivity extends Activity {

  /**
   * Called once a screen has set up its action bar: a bar button that is not visible takes no
   * clicks.
   */
  protected void initActionBarButtons() {
    // A screen may lack either button; findViewById then gives null and the id is skipped.
    for (int id : new int[] { R.id.action_bar_back, R.id.action_bar_help }) {
      View button = findViewById(id);
      if (button != null) {
        button.setEnabled(button.getVisibility() == View.VISIBLE);
      }
    }
  }

  /**
   * Must run after the layout is set, or findViewById finds no buttons.
   */
  protected void initBaseViews() {
    initActionBarButtons();
  }
}
