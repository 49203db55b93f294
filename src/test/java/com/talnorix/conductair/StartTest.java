package com.talnorix.conductair;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnorix.conductair.settings.WelcomeActivity;
import com.talnorix.host.AndroidHost;
import com.talnorix.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Before
  public void setUp() {
    AndroidHost.install();
  }

  @Test
  public void firstTimeUserLandsOnWelcome() {
    Activity screen = Launcher.launch();
    assertTrue(screen instanceof WelcomeActivity);
    assertTrue(Launcher.visibleText(screen).contains("Welcome to"));
  }
}
