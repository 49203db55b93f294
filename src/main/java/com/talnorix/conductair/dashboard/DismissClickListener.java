/*
 * Click handler whose only effect is hiding the dashboard activity's menu, leaving the current
 * screen in place.
 */
package com.talnorix.conductair.dashboard;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    public void onClick(View v)
    {
        activity.setMenuVisible(false);
    }


    DismissClickListener(DashboardActivity activity)
    {
        this.activity = activity;
    }
}
