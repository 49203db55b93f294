/*
 * Checks the presets ProfileLoader reads from the shipped data, and how findActiveProfile picks
 * the preset a device is using. setUp installs the host and takes the shared loader instance.
 */
package com.talnorix.conductair.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileLoaderTest {
  private ProfileLoader loader;

  @Before
  public void setUp() {
    AndroidHost.install();
    loader = ProfileLoader.getInstance(RuntimeEnvironment.getApplication());
  }

  @Test
  public void shippedPresetsCarryTheirKeysAndLabels() {
    for (ServiceMode mode : new ServiceMode[] { ServiceMode.PRESENTER, ServiceMode.MEDIA, ServiceMode.CUSTOM }) {
      // Each of the three real modes has exactly two presets, while UNKNOWN has no list and gives
      // null.
      assertEquals(2, loader.profilesFor(mode).size());
    }
    Profile tracks = (Profile) loader.profilesFor(ServiceMode.MEDIA).get(1);
    assertEquals("media_tracks", tracks.presetKey);
    assertEquals("Tracks", tracks.displayName);
    assertArrayEquals(new String[] { "Previous track", "Play/pause", "Next track" }, tracks.buttonNames);
    assertArrayEquals(new byte[] { 1, 0, (byte) 0xB6, (byte) 0xFF, 1, 0, (byte) 0xCD, (byte) 0xFF, 1, 0, (byte) 0xB5 },
        tracks.bluetoothKey.toBytes());
    assertNull(loader.profilesFor(ServiceMode.UNKNOWN));
  }

  @Test
  public void activeProfileIsTheStoredChoiceWhenItMatchesElseTheFirstEqualKeyElseNone() {
    List presets = loader.profilesFor(ServiceMode.CUSTOM);
    DeviceConfig zoom = ((Profile) presets.get(1)).bluetoothKey;
    DeviceConfig scroll = ((Profile) presets.get(0)).bluetoothKey;
    // With index 1 stored for CUSTOM, a device holding preset 1's key gets that same preset
    // object. A device holding preset 0's key still gets preset 0, so a stored index whose key
    // does not match is passed over in favour of the first equal key. A key that matches no
    // preset, or a null key, gives null.
    ProfileStore.getInstance(RuntimeEnvironment.getApplication()).setIndex(ServiceMode.CUSTOM, 1);

    assertSame(presets.get(1), loader.findActiveProfile(zoom, ServiceMode.CUSTOM));
    assertSame(presets.get(0), loader.findActiveProfile(scroll, ServiceMode.CUSTOM));
    assertNull(loader.findActiveProfile(DeviceConfig.parse(new byte[] { 1, 1, 1, (byte) 0xFF, 2, 2, 2, (byte) 0xFF, 3, 3, 3 }), ServiceMode.CUSTOM));
    assertNull(loader.findActiveProfile(null, ServiceMode.CUSTOM));
  }
}
