/*
 * Launches the app through Launcher after AndroidHost.install() and checks which screen the splash
 * routing lands on. Nothing bonded lands on welcome. One bonded presenter matching the saved
 * address lands on the dashboard. Two bonded presenters keep the splash screen with its
 * single-presenter error. tearDown calls AndroidHost.finish() after every test.
 */
package com.talnorix.conductair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.dashboard.DashboardActivity;
import com.talnorix.conductair.settings.WelcomeActivity;
import com.talnorix.host.AndroidHost;
import com.talnorix.host.Launcher;
import com.talnorix.host.StandInPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @After
  public void tearDown() {
    AndroidHost.finish();
  }

  @Test
  public void firstTimeUserLandsOnWelcome() {
    AndroidHost.install();
    Activity screen = Launcher.launch();
    assertTrue(screen instanceof WelcomeActivity);
    assertTrue(Launcher.visibleText(screen).contains("Welcome to"));
  }

  @Test
  public void userWithTheSavedPresenterLandsOnTheDashboard() {
    StandInPresenter presenter = new StandInPresenter("00:11:22:33:44:55", 80, ServiceMode.MEDIA, null, null, null).bond();
    AndroidHost.install();
    // Saved before launch(), because SplashScreenActivity.checkDevice reads PairedDeviceRepository
    // once the service binds.
    PairedDeviceRepository.getInstance(RuntimeEnvironment.getApplication()).saveAddress(presenter.device.getAddress());
    assertTrue(Launcher.launch() instanceof DashboardActivity);
  }

  @Test
  public void twoBondedPresentersShowTheSplashError() {
    new StandInPresenter("00:11:22:33:44:55", 80, ServiceMode.MEDIA, null, null, null).bond();
    new StandInPresenter("00:11:22:33:44:66", 80, ServiceMode.MEDIA, null, null, null).bond();
    AndroidHost.install();
    Activity screen = Launcher.launch();
    assertTrue(screen instanceof SplashScreenActivity);
    // visibleText is compared in full, so nothing may show except the error string followed by a
    // newline.
    assertEquals(screen.getString(R.string.presentair_only_supports_a_single_presenter) + "\n", Launcher.visibleText(screen));
  }
}
