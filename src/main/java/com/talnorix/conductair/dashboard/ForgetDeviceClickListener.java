/*
 * Click handler that hides the dashboard menu first and then starts the forget-device settings
 * screen through an explicit intent, with the dashboard activity as its context.
 */
package com.talnorix.conductair.dashboard;

import android.content.Intent;
import android.view.View;

import com.talnorix.conductair.settings.ForgetDeviceActivity;

class ForgetDeviceClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    public void onClick(View v)
    {
        activity.setMenuVisible(false);
        Intent intent = new Intent(activity, ForgetDeviceActivity.class);
        activity.startActivity(intent);
    }


    ForgetDeviceClickListener(DashboardActivity activity)
    {
        this.activity = activity;
    }
}
