/*
 * Drives DashboardActivity against a bonded StandInPresenter. It covers the connection, battery
 * and error labels, reconnection after a dropped link, and the redirect to welcome for an unsaved
 * presenter. It also covers the delayed mode write, the preset choice from the spinner, and the
 * menu entries. Presets come from ProfileLoader's shipped data. waitFor returns whether its
 * condition came true within the given milliseconds, and with a condition that never holds it
 * serves as a plain wait.
 */
package com.talnorix.conductair.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.PairedDeviceRepository;
import com.talnorix.conductair.R;
import com.talnorix.conductair.help.HelpActivity;
import com.talnorix.conductair.settings.ForgetDeviceActivity;
import com.talnorix.conductair.settings.WelcomeActivity;
import com.talnorix.host.AndroidHost;
import com.talnorix.host.StandInPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
  private static final String ADDRESS = "00:11:22:33:44:55";
  private ProfileLoader presets;
  private DashboardActivity dashboard;

  @Before
  public void setUp() {
    AndroidHost.install();
    presets = ProfileLoader.getInstance(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    AndroidHost.finish();
  }

  /**
   * Returns the DeviceConfig of a mode's index-th shipped preset, which the presenter can hold so
   * the dashboard finds a matching profile.
   */
  private DeviceConfig preset(ServiceMode mode, int index) {
    return ((Profile) presets.profilesFor(mode).get(index)).bluetoothKey;
  }

  /**
   * Bonds a presenter at the given battery level in MEDIA mode, with every mode holding its first
   * preset.
   */
  private StandInPresenter presenter(int battery) {
    return new StandInPresenter(ADDRESS, battery, ServiceMode.MEDIA,
        preset(ServiceMode.PRESENTER, 0), preset(ServiceMode.MEDIA, 0), preset(ServiceMode.CUSTOM, 0)).bond();
  }

  private void open() {
    dashboard = AndroidHost.launch(DashboardActivity.class, null);
  }

  private String text(int id) {
    return ((TextView) dashboard.findViewById(id)).getText().toString();
  }

  /**
   * True only when the view's text equals the string resource exactly.
   */
  private boolean shows(int id, int string) {
    return text(id).equals(dashboard.getString(string));
  }

  @Test
  public void showsConnectionAndBatteryAndConnectsAgainWhenTheLinkDrops() {
    // Battery 33 first shows the default label and then, within 3000 ms, the low one, so the level
    // arrives after the screen opens.
    StandInPresenter presenter = presenter(33);
    PairedDeviceRepository.getInstance(RuntimeEnvironment.getApplication()).saveAddress(ADDRESS);
    open();
    assertTrue(shows(R.id.dashboard_connection_state, R.string.dashboard_presentair_connected));
    assertTrue(shows(R.id.dashboard_battery_state, R.string.dashboard_battery_state_default));
    assertTrue(AndroidHost.waitFor(() -> shows(R.id.dashboard_battery_state, R.string.dashboard_battery_state_low), 3000));

    // After the link drops, the label reads disconnected once the looper runs. The dashboard then
    // reconnects on its own within 3000 ms.
    presenter.dropLink();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shows(R.id.dashboard_connection_state, R.string.dashboard_presentair_disconnected));
    assertTrue(AndroidHost.waitFor(() -> shows(R.id.dashboard_connection_state, R.string.dashboard_presentair_connected), 3000));
  }

  @Test
  public void showsWhyNoPresenterIsConnected() {
    // Three causes are checked in turn, each on a newly launched dashboard: nothing bonded, two
    // presenters bonded, then Bluetooth off.
    open();
    assertTrue(shows(R.id.dashboard_connection_error, R.string.dashboard_have_not_paired_device));
    AndroidHost.finish();

    presenter(80);
    new StandInPresenter("00:11:22:33:44:66", 80, ServiceMode.MEDIA, null, null, null).bond();
    open();
    assertTrue(shows(R.id.dashboard_connection_error, R.string.presentair_only_supports_a_single_presenter));
    AndroidHost.finish();

    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    open();
    assertTrue(shows(R.id.dashboard_connection_error, R.string.dashboard_bluetooth_off));
  }

  @Test
  public void bluetoothTurnedOffIsShown() {
    presenter(80);
    PairedDeviceRepository.getInstance(RuntimeEnvironment.getApplication()).saveAddress(ADDRESS);
    open();
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    // The broadcast is sent by hand after the shadow adapter is disabled, and idle() then delivers
    // it to the dashboard.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
    AndroidHost.idle();
    assertTrue(shows(R.id.dashboard_connection_error, R.string.dashboard_bluetooth_off));
  }

  @Test
  public void presenterNotSavedAsPairedOpensWelcome() {
    // The presenter is bonded but its address is never saved, so the dashboard starts
    // WelcomeActivity in a cleared new task.
    presenter(80);
    open();
    Intent next = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
  }

  @Test
  public void tappedModeIsWrittenAfterTheSettleTimeAndTheDevicesModeIsShownOtherwise() {
    // The tapped mode holds its second preset, which the spinner selects as the mode is selected.
    StandInPresenter presenter = new StandInPresenter(ADDRESS, 80, ServiceMode.MEDIA,
        preset(ServiceMode.PRESENTER, 0), preset(ServiceMode.MEDIA, 1), preset(ServiceMode.CUSTOM, 1)).bond();
    PairedDeviceRepository.getInstance(RuntimeEnvironment.getApplication()).saveAddress(ADDRESS);
    open();
    // selectedMode counts 0 for PRESENTER, 1 for MEDIA and 2 for CUSTOM, so 1 is the presenter's
    // starting mode. Battery 80 shows the ok label.
    assertTrue(AndroidHost.waitFor(() -> dashboard.selectedMode == 1, 3000));
    assertTrue(shows(R.id.dashboard_battery_state, R.string.dashboard_battery_state_ok));

    // Tapping the third mode button sets selectedMode to 2 at once, but the write waits. After 500
    // ms the presenter still holds MEDIA, and within a further 3000 ms it holds CUSTOM.
    dashboard.findViewById(R.id.mode_3).performClick();
    assertEquals(2, dashboard.selectedMode);
    AndroidHost.waitFor(() -> false, 500);
    assertArrayEquals(new byte[] { ServiceMode.MEDIA.getCode() }, presenter.value(StandInPresenter.ACTIVE_MODE));
    assertTrue(AndroidHost.waitFor(() -> presenter.value(StandInPresenter.ACTIVE_MODE)[0] == ServiceMode.CUSTOM.getCode(), 3000));
    ((Spinner) dashboard.findViewById(R.id.dashboard_profile_list)).setSelection(0);
    // Choosing the first custom preset writes its bytes to the CUSTOM config characteristic and
    // stores index 0 in ProfileStore.
    AndroidHost.idle();
    assertArrayEquals(preset(ServiceMode.CUSTOM, 0).toBytes(), presenter.value(ServiceMode.CUSTOM.getUuid()));
    assertEquals(0, ProfileStore.getInstance(dashboard).indexFor(ServiceMode.CUSTOM));

    // The test waits for modeChangePending to clear first. Only then is a mode set on the
    // presenter itself expected to show, here PRESENTER, which moves selectedMode to 0.
    assertTrue(AndroidHost.waitFor(() -> !dashboard.modeChangePending, 3000));
    presenter.set(StandInPresenter.ACTIVE_MODE, new byte[] { ServiceMode.PRESENTER.getCode() });
    assertTrue(AndroidHost.waitFor(() -> dashboard.selectedMode == 0, 3000));
  }

  @Test
  public void chosenPresetIsWrittenStoredAndLabelled() {
    StandInPresenter presenter = presenter(80);
    PairedDeviceRepository.getInstance(RuntimeEnvironment.getApplication()).saveAddress(ADDRESS);
    open();
    assertTrue(AndroidHost.waitFor(() -> dashboard.selectedMode == 1, 3000));
    Spinner spinner = dashboard.findViewById(R.id.dashboard_profile_list);
    // MEDIA has two shipped presets, and the first is labelled Volume.
    assertEquals(2, spinner.getAdapter().getCount());
    assertEquals("Volume", spinner.getAdapter().getItem(0).toString());

    // Selecting the second preset and advancing 100 ms lets the selection run before idle() drains
    // the write. The button labels then take the Tracks preset's names.
    spinner.setSelection(1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    AndroidHost.idle();
    assertArrayEquals(preset(ServiceMode.MEDIA, 1).toBytes(), presenter.value(ServiceMode.MEDIA.getUuid()));
    assertEquals(1, ProfileStore.getInstance(dashboard).indexFor(ServiceMode.MEDIA));
    assertEquals("Previous track", text(R.id.device_button_up));
    assertEquals("Play/pause", text(R.id.device_button_middle));
    assertEquals("Next track", text(R.id.device_button_down));
  }

  @Test
  public void menuOpensItsPagesAndScreensAndCloses() {
    open();
    View menu = dashboard.findViewById(R.id.dashboard_kensington_menu);
    // The action bar's help button toggles the menu between VISIBLE and GONE.
    View toggle = dashboard.findViewById(R.id.action_bar_help);
    toggle.performClick();
    assertEquals(View.VISIBLE, menu.getVisibility());
    toggle.performClick();
    assertEquals(View.GONE, menu.getVisibility());

    // These are parallel arrays. The first two entries open web pages, checked by the intent's
    // data string. The last two open activities, checked by class name. Every entry also hides the
    // menu.
    int[] entries = { R.id.dashboard_about_kensington, R.id.dashboard_about_presentair, R.id.dashboard_forget_device, R.id.dashboard_help };
    String[] opens = { dashboard.getString(R.string.url_about_kensington), dashboard.getString(R.string.url_about_presentair_pro),
        ForgetDeviceActivity.class.getName(), HelpActivity.class.getName() };
    for (int i = 0; i < entries.length; i++) {
      toggle.performClick();
      dashboard.findViewById(entries[i]).performClick();
      assertEquals(View.GONE, menu.getVisibility());
      Intent next = shadowOf(dashboard).getNextStartedActivity();
      assertEquals(opens[i], i < 2 ? next.getDataString() : next.getComponent().getClassName());
    }

    toggle.performClick();
    // The close button hides the menu too.
    dashboard.findViewById(R.id.dashboard_kensington_menu_close).performClick();
    assertEquals(View.GONE, menu.getVisibility());
  }
}
