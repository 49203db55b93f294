/*
 * Builds each setup screen with Robolectric and follows its buttons. Welcome leads to the device
 * question, which leads to pairing or a web page. Usage tips lead to the dashboard as a new root.
 * Forget device clears the saved pairing and presets, then restarts at welcome. The welcome
 * title's auto-fit sizing is measured with native graphics.
 */
package com.talnorix.conductair.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import com.talnorix.conductair.PairedDeviceRepository;
import com.talnorix.conductair.R;
import com.talnorix.conductair.dashboard.DashboardActivity;
import com.talnorix.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

  @Before
  public void setUp() {
    AndroidHost.install();
  }

  /**
   * Clicks the view and returns the intent it started, or null if it started none.
   */
  private static Intent click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  private static String target(Intent intent) {
    return intent.getComponent().getClassName();
  }

  @Test
  public void welcomeOkOpensTheDeviceQuestion() {
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    assertEquals(GotConductAirActivity.class.getName(), target(click(welcome, R.id.welcome_ok)));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void welcomeTitleShrinksToOneLineButNotBelowItsMinimum() {
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    TextView title = welcome.findViewById(R.id.welcome_title);
    // The bounds are 45sp converted to pixels and 8 times the scaled density. The shipped title
    // must be sized strictly between them and measure no wider than its view.
    float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 45, welcome.getResources().getDisplayMetrics());
    float min = 8 * welcome.getResources().getDisplayMetrics().scaledDensity;
    assertTrue(title.getTextSize() < max);
    assertTrue(title.getTextSize() > min);
    assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());

    // 400 W characters cannot fit on one line even at the minimum, so the size stops at exactly
    // the minimum rather than shrinking further.
    title.setText(new String(new char[400]).replace('\0', 'W'));
    assertEquals(min, title.getTextSize(), 0.01f);
  }

  @Test
  public void deviceQuestionOpensPairingOrTheTellMeMorePageAndBackReturns() {
    GotConductAirActivity question = Robolectric.buildActivity(GotConductAirActivity.class).setup().get();
    assertEquals(PairingActivity.class.getName(), target(click(question, R.id.got_conduct_air_yes)));

    Intent page = click(question, R.id.got_conduct_air_no);
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals(question.getString(R.string.url_no_tell_me_more), page.getDataString());

    question.findViewById(R.id.action_bar_back).performClick();
    assertTrue(question.isFinishing());
  }

  @Test
  public void usageTipsOkOpensTheDashboardAsTheNewRoot() {
    UsageTipsActivity tips = Robolectric.buildActivity(UsageTipsActivity.class).setup().get();
    // Back is disabled on this screen. BaseActivity.initActionBarButtons disables any bar button
    // that is not visible.
    assertFalse(tips.findViewById(R.id.action_bar_back).isEnabled());
    Intent next = click(tips, R.id.usage_tips_ok);
    assertEquals(DashboardActivity.class.getName(), target(next));
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
  }

  @Test
  public void forgetDeviceClearsThePairingAndPresetsAndRestartsAtWelcome() {
    ForgetDeviceActivity forget = Robolectric.buildActivity(ForgetDeviceActivity.class).setup().get();
    PairedDeviceRepository.getInstance(forget).saveAddress("00:11:22:33:44:55");
    // An index is written straight into the ProfilesRepository preferences. Forget must then empty
    // that file as well as clear the paired address.
    forget.getSharedPreferences("ProfilesRepository", 0).edit().putInt("media", 1).commit();

    Intent next = click(forget, R.id.forget_device_ok);
    assertFalse(PairedDeviceRepository.getInstance(forget).isPaired("00:11:22:33:44:55"));
    assertTrue(forget.getSharedPreferences("ProfilesRepository", 0).getAll().isEmpty());
    assertEquals(WelcomeActivity.class.getName(), target(next));
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
  }
}
