package com.talnorix.conductair;

import android.content.Context;

import com.talnorix.bluetooth.device.ServiceMode;

/**
 * Stand-in for the analytics service: each call is handed on to the local event tracker,
 * com.talnorix.conductair.a.AnalyticsTracker.
 */
public class AnalyticsTracker {
  private static AnalyticsTracker instance = null;

  public static AnalyticsTracker getInstance(Context context) {
    if (instance == null)
      instance = new AnalyticsTracker();
    return instance;
  }

  public void trackOpenScreen(String screen) {
    com.talnorix.conductair.a.AnalyticsTracker.trackEvent("Screen", screen);
  }

  public void trackSetProfile(ServiceMode mode, String presetKey) {
    com.talnorix.conductair.a.AnalyticsTracker.trackEvent("Profile", mode + ": " + presetKey);
  }
}
