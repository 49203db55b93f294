/*
 * Click handler that closes the dashboard menu, records an About screen view, and opens the
 * about-page URL from string resources with an ACTION_VIEW intent.
 */
package com.talnorix.conductair.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.R;

class AboutClickListener implements View.OnClickListener {
  final DashboardActivity activity;

  AboutClickListener(DashboardActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    this.activity.setMenuVisible(false);
    AnalyticsTracker.getInstance(this.activity).trackOpenScreen("About");
    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.url_about_kensington))));
    this.activity.setMenuVisible(false);
  }
}
