package com.talnorix.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app as the phone's launcher does, follows the
 * screens it opens, and prints the screen it shows with that screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  /** Launches the app and returns the screen it settles on. */
  public static Activity launch() {
    // A phone's launcher starts the app with a MAIN action and LAUNCHER category. Here no intent
    // is given.
    Activity screen = AndroidHost.launch(SplashScreenActivity.class, null);
    for (Activity next = AndroidHost.next(screen); next != null; next = AndroidHost.next(screen)) {
      screen = next;
    }
    return screen;
  }

  /** The text of the views on screen, one per line. */
  public static String visibleText(Activity screen) {
    StringBuilder text = new StringBuilder();
    collect(screen.getWindow().getDecorView(), text);
    return text.toString();
  }

  private static void collect(View view, StringBuilder text) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      text.append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), text);
      }
    }
  }

  @Test
  public void start() {
    // A phone with one presenter bonded: the stand-in, in its presenter mode with the first presets.
    DeviceConfig pages = DeviceConfig.parse(new byte[] { 0, 0, 0x4B, (byte) 0xFF, 0, 0, 0x3E, (byte) 0xFF, 0, 0, 0x4E });
    DeviceConfig volume = DeviceConfig.parse(new byte[] { 1, 0, (byte) 0xE9, (byte) 0xFF, 1, 0, (byte) 0xCD, (byte) 0xFF, 1, 0, (byte) 0xEA });
    DeviceConfig scroll = DeviceConfig.parse(new byte[] { 0, 0, 0x52, (byte) 0xFF, 0, 0, 0x2C, (byte) 0xFF, 0, 0, 0x51 });
    new StandInPresenter("00:11:22:33:44:55", 80, ServiceMode.PRESENTER, pages, volume, scroll).bond();
    AndroidHost.install();
    Activity screen = launch();
    System.out.println("Screen: " + screen.getClass().getSimpleName());
    System.out.print(visibleText(screen));
  }
}
