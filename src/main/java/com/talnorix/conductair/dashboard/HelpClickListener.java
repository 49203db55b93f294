/*
 * Click handler that hides the dashboard menu and then launches the help screen through an
 * explicit intent, using the dashboard activity as the context.
 */
package com.talnorix.conductair.dashboard;

import android.content.Intent;
import android.view.View;

import com.talnorix.conductair.help.HelpActivity;

class HelpClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    public void onClick(View v)
    {
        activity.setMenuVisible(false);
        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
    }


    HelpClickListener(DashboardActivity activity)
    {
        this.activity = activity;
    }
}
