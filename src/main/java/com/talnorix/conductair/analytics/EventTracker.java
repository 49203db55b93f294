/*
 * Event-tracking stub: trackEvent takes a category and name and discards both.
 */
package com.talnorix.conductair.analytics;

public class EventTracker {
  // Intentionally does nothing.
  public static void trackEvent(String category, String eventName) {}
}
