/*
 * Runs PairingActivity against bonded presenters. With one bonded, it is saved as paired, modes
 * whose config matches no preset get their first preset, and usage tips open. With two bonded, the
 * single-presenter error appears after more than three polls, and Try again hides it and resets
 * the count. With none bonded, the pair button appears and opens the system Bluetooth settings.
 */
package com.talnorix.conductair.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.PairedDeviceRepository;
import com.talnorix.conductair.R;
import com.talnorix.conductair.dashboard.ProfileLoader;
import com.talnorix.host.AndroidHost;
import com.talnorix.host.StandInPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {
  private ProfileLoader presets;

  @Before
  public void setUp() {
    AndroidHost.install();
    presets = ProfileLoader.getInstance(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    AndroidHost.finish();
  }

  private DeviceConfig preset(ServiceMode mode, int index) {
    return ((com.talnorix.conductair.dashboard.Profile) presets.profilesFor(mode).get(index)).bluetoothKey;
  }

  @Test
  public void pairsTheBondedPresenterAndGivesUnmatchedModesTheirFirstPreset() {
    // This config equals no shipped preset and goes in the PRESENTER slot. The MEDIA slot holds
    // MEDIA's second preset.
    DeviceConfig unknown = DeviceConfig.parse(new byte[] { 1, 2, 3, (byte) 0xFF, 4, 5, 6, (byte) 0xFF, 7, 8, 9 });
    StandInPresenter presenter = new StandInPresenter("00:11:22:33:44:55", 80, ServiceMode.MEDIA,
        unknown, preset(ServiceMode.MEDIA, 1), preset(ServiceMode.CUSTOM, 1)).bond();
    PairingActivity pairing = AndroidHost.launch(PairingActivity.class, null);

    // The wait allows up to 15000 ms for pairing to start its next screen, which must be the usage
    // tips.
    assertTrue(AndroidHost.waitFor(() -> shadowOf(pairing).peekNextStartedActivity() != null, 15000));
    assertEquals(UsageTipsActivity.class.getName(), shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
    assertTrue(PairedDeviceRepository.getInstance(pairing).isPaired("00:11:22:33:44:55"));
    // The unmatched PRESENTER config is replaced by that mode's first preset, while MEDIA keeps
    // its second preset.
    assertArrayEquals(preset(ServiceMode.PRESENTER, 0).toBytes(), presenter.value(ServiceMode.PRESENTER.getUuid()));
    assertArrayEquals(preset(ServiceMode.MEDIA, 1).toBytes(), presenter.value(ServiceMode.MEDIA.getUuid()));
  }

  @Test
  public void twoPresentersShowTheSingleDeviceErrorAfterThreePollsUntilTryAgain() {
    new StandInPresenter("00:11:22:33:44:55", 80, ServiceMode.MEDIA, null, null, null).bond();
    new StandInPresenter("00:11:22:33:44:66", 80, ServiceMode.MEDIA, null, null, null).bond();
    PairingActivity pairing = AndroidHost.launch(PairingActivity.class, null);
    View error = pairing.findViewById(R.id.pairing_error);

    assertTrue(AndroidHost.waitFor(() -> error.getVisibility() == View.VISIBLE, 6000));
    // timeCount is above 3 by the time the error shows. After Try again it is back below 2.
    assertTrue(pairing.timeCount > 3);
    assertEquals(pairing.getString(R.string.presentair_only_supports_a_single_presenter), ((TextView) error).getText().toString());

    pairing.findViewById(R.id.pairing_try_again).performClick();
    assertEquals(View.GONE, error.getVisibility());
    assertTrue(pairing.timeCount < 2);
  }

  @Test
  public void withNoPresenterThePairButtonOpensTheBluetoothSettings() {
    PairingActivity pairing = AndroidHost.launch(PairingActivity.class, null);
    View pair = pairing.findViewById(R.id.pairing_pair);
    assertTrue(AndroidHost.waitFor(() -> pair.getVisibility() == View.VISIBLE, 3000));
    // The description colours the word blue as 0xFF0078AE through a ForegroundColorSpan, and the
    // first such span found is the one checked.
    Spanned description = (Spanned) ((TextView) pairing.findViewById(R.id.pairing_description)).getText();
    ForegroundColorSpan blue = description.getSpans(0, description.length(), ForegroundColorSpan.class)[0];
    assertEquals("blue", description.subSequence(description.getSpanStart(blue), description.getSpanEnd(blue)).toString());
    assertEquals(0xFF0078AE, blue.getForegroundColor());

    pair.performClick();
    assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(pairing).getNextStartedActivity().getAction());
  }
}
