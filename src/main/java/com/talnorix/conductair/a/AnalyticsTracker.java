package com.talnorix.conductair.a;

/**
 * Analytics stub whose calls have no effect.
 */
public class AnalyticsTracker {
  // Intentionally does nothing.
  public static void trackEvent(String category, String eventName) {}
}
