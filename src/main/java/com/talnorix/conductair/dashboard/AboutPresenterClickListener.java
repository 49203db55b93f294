/*
 * Click handler that hides the dashboard menu, records an "About" screen view through the
 * analytics tracker, then opens the about URL from string resources in any app that handles
 * ACTION_VIEW.
 */
package com.talnorix.conductair.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.R;

class AboutPresenterClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    public void onClick(View v)
    {
        activity.setMenuVisible(false);

        AnalyticsTracker.getInstance(activity).trackOpenScreen("About");

        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_about_presentair_pro))));
    }


    AboutPresenterClickListener(DashboardActivity activity)
    {
        this.activity = activity;
    }
}
