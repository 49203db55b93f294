package com.talnorix.conductair;

import android.app.Application;

/**
 * The application; its single instance is the context for code that has none of its own.
 */
public class ConductAirApplication extends Application {
  private static ConductAirApplication instance;

  /**
   * Null until onCreate has run.
   */
  public static ConductAirApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Application.onCreate runs before any activity is created, so screens can rely on it.
    instance = this;
  }
}
