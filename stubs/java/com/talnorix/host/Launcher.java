package com.talnorix.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorix.conductair.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app as the phone's launcher does, follows the
 * screens it opens, and prints the screen it shows with that screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  /** Launches the app and returns the screen it settles on. */
  public static Activity launch() {
    Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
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
    AndroidHost.install();
    Activity screen = launch();
    System.out.println("Screen: " + screen.getClass().getSimpleName());
    System.out.print(visibleText(screen));
  }
}
