package com.talnorix.conductair;

import android.content.Context;

import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.analytics.EventTracker;

/**
 * Stand-in for the analytics service: each call is handed on to the local EventTracker.
 */
public class AnalyticsTracker {
  private static AnalyticsTracker instance = null;

  /**
   * The first call creates the instance; later calls return it whatever context they pass.
   */
  public static AnalyticsTracker getInstance(Context context) {
    if (instance == null)
      instance = new AnalyticsTracker();
    return instance;
  }

  public void trackOpenScreen(String screen) {
    EventTracker.trackEvent("Screen", screen);
  }

  public void trackSetProfile(ServiceMode mode, String presetKey) {
    // Mode and key are joined into one string; a null key appears as the text "null".
    EventTracker.trackEvent("Profile", mode + ": " + presetKey);
  }
}
