/*
 * Checks DeviceConfig's byte format and ServiceMode's code lookup. A well-formed config survives a
 * parse and toBytes round trip, malformed input parses to null, and any code other than 1 to 3
 * maps to UNKNOWN.
 */
package com.talnorix.bluetooth.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DeviceConfigTest {
  private static final byte FF = (byte) 0xFF;

  @Test
  public void configBytesParseBackToTheSameBytes() {
    // As the toString result shows, 0xFF separates buttons and adjacent three-byte groups belong
    // to one button. So these 14 bytes form four groups spread over three buttons.
    byte[] bytes = { 0, 0, 0x4B, 1, 0, 0x2C, FF, 1, 0, (byte) 0xE9, FF, 0, 1, 0x2E };
    DeviceConfig config = DeviceConfig.parse(bytes);
    assertArrayEquals(bytes, config.toBytes());
    assertEquals("00004B 01002C | 0100E9 | 00012E", config.toString());
  }

  @Test
  public void malformedConfigsGiveNull() {
    // Each of these gives null: null input, an empty array, only two buttons, a doubled separator,
    // a trailing separator, and a last group of two bytes.
    assertNull(DeviceConfig.parse(null));
    assertNull(DeviceConfig.parse(new byte[0]));
    assertNull(DeviceConfig.parse(new byte[] { 0, 0, 1, FF, 0, 0, 2 }));
    assertNull(DeviceConfig.parse(new byte[] { 0, 0, 1, FF, FF, 0, 0, 2, FF, 0, 0, 3 }));
    assertNull(DeviceConfig.parse(new byte[] { 0, 0, 1, FF, 0, 0, 2, FF, 0, 0, 3, FF }));
    assertNull(DeviceConfig.parse(new byte[] { 0, 0, 1, FF, 0, 0, 2, FF, 0, 3 }));
  }

  @Test
  public void serviceModeCodesFallBackToUnknown() {
    assertEquals(ServiceMode.PRESENTER, ServiceMode.fromCode((byte) 1));
    assertEquals(ServiceMode.MEDIA, ServiceMode.fromCode((byte) 2));
    assertEquals(ServiceMode.CUSTOM, ServiceMode.fromCode((byte) 3));
    assertEquals(ServiceMode.UNKNOWN, ServiceMode.fromCode((byte) 4));
    assertEquals(ServiceMode.UNKNOWN, ServiceMode.fromCode(FF));
  }
}
