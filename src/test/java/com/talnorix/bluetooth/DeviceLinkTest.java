/*
 * Tests BleService and BleDevice against a bonded StandInPresenter under Robolectric, with the
 * main looper driven by hand. setUp leaves the presenter bonded and its device connected. The
 * tests then cover the delayed disconnect after the last unbind, the device lookup on bond
 * changes, what a single request chain does, and whether a failed operation stalls the queue or
 * goes unreported. AndroidHost.idle() runs queued work, and advance() moves the looper clock so
 * timed callbacks fire.
 */
package com.talnorix.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.talnorix.bluetooth.device.BleDevice;
import com.talnorix.bluetooth.device.ConnectionState;
import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.bluetooth.operations.GetBatteryLevelOperation;
import com.talnorix.bluetooth.operations.GetConfigForAllModesOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;
import com.talnorix.bluetooth.operations.base.OperationError;
import com.talnorix.bluetooth.operations.base.OperationListener;
import com.talnorix.host.AndroidHost;
import com.talnorix.host.StandInPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
  /**
   * DeviceConfigTest's round trip shows the structure: three-byte groups, with 0xFF between
   * buttons. Here that gives three buttons of one group each. setUp uses this config for two of
   * the presenter's three config slots.
   */
  private static final DeviceConfig CONFIG = DeviceConfig.parse(new byte[] { 0, 0, 0x4B, (byte) 0xFF, 0, 0, 0x3E, (byte) 0xFF, 0, 0, 0x4E });

  private StandInPresenter presenter;
  private BleService service;
  private BleDevice device;

  @Before
  public void setUp() {
    // The battery level 60 and active mode MEDIA are the values the assertions below expect. The
    // null last config leaves the custom mode without its config characteristic, which
    // failedOperationsLetTheQueueGoOn relies on. The presenter is bonded before
    // AndroidHost.install(), the same order StartTest keeps.
    presenter = new StandInPresenter("00:11:22:33:44:55", 60, ServiceMode.MEDIA, CONFIG, CONFIG, null).bond();
    AndroidHost.install();
    service = AndroidHost.service;
    // This BleDevice is kept so tests can still check it after the service has switched its
    // connection to another device.
    device = (BleDevice) service.getConnection();
    // connectDevice() returns before the link is up. idle() runs the queued work that completes
    // it, and the next assertion checks the result.
    assertTrue(service.connectDevice());
    AndroidHost.idle();
    assertTrue(device.isConnected());
  }

  /**
   * Moves the main looper's clock forward by the given milliseconds and runs whatever falls due,
   * so delayed posts are tested without real waiting.
   */
  private static void advance(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void lastUnbindDisconnectsAfterFiveSecondsUnlessAClientBindsAgain() {
    // The grace period: unbind at 0 ms, rebind at 4000 ms, then wait another 5000 ms (9000 ms in
    // all), and the device must still be connected, so the rebind cancelled the pending
    // disconnect. A plain unbind followed by 5000 ms does disconnect.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleService.class);
    service.onUnbind(intent);
    advance(4000);
    service.onRebind(intent);
    advance(5000);
    assertTrue(device.isConnected());

    service.onUnbind(intent);
    advance(5000);
    assertEquals(ConnectionState.DEVICE_DISCONNECTED, device.getConnectionState());
  }

  @Test
  public void bondChangeLooksTheDeviceUpAgain() {
    // After the first presenter is unbonded, this one bonded and the broadcast handled, the
    // service's connection must match this device. The old BleDevice's connection must then be
    // null.
    StandInPresenter other = new StandInPresenter("00:11:22:33:44:66", 60, ServiceMode.MEDIA, CONFIG, CONFIG, CONFIG);
    presenter.unbond();
    other.bond();
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    AndroidHost.idle();
    assertTrue(service.connection.matchesDevice(other.device));
    assertNull(device.getConnection());

    // With no presenter bonded, a connect request finds no device to connect.
    BleDevice second = service.connection;
    other.unbond();
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    AndroidHost.idle();
    service.connectDevice();
    AndroidHost.idle();
    assertNull(second.getConnection());
  }

  @Test
  public void chainAuthenticatesFirstAndReadsTheActiveMode() {
    // A single requestActiveMode() call must leave the expected two bytes on the characteristic
    // checked below and also fetch MEDIA as the active mode. isInRange() is false before the chain
    // runs and true after it.
    assertFalse(device.isInRange());
    assertTrue(device.requestActiveMode());
    AndroidHost.idle();
    assertArrayEquals(new byte[] { 0x20, 0x03 }, presenter.value("00000002-3535-4533-BA44-77DBA8643657"));
    assertTrue(device.isInRange());
    assertEquals(ServiceMode.MEDIA, device.getActiveMode());
  }

  @Test
  public void failedOperationsLetTheQueueGoOn() {
    // The custom mode's config characteristic is missing, so reading all configs fails.
    assertTrue(device.requestConfigs());
    // Both requests are queued before idle(). The configs read fails, so getConfigs() stays null,
    // but the battery read queued behind it still delivers 60.
    assertTrue(device.requestBatteryLevel());
    AndroidHost.idle();
    assertNull(device.getConfigs());
    assertEquals(60, device.getBatteryLevel());

    // With the write result set to 1, setActiveMode(CUSTOM) does not change the presenter, which
    // keeps MEDIA. The read queued after it still runs and reports MEDIA.
    shadowOf(presenter.gatt()).setWriteCharacteristicResult(1);
    assertTrue(device.setActiveMode(ServiceMode.CUSTOM));
    assertTrue(device.requestActiveMode());
    AndroidHost.idle();
    assertArrayEquals(new byte[] { ServiceMode.MEDIA.getCode() }, presenter.value(StandInPresenter.ACTIVE_MODE));
    assertEquals(ServiceMode.MEDIA, device.getActiveMode());

    // Both removal calls return true even though the first is queued while the adapter is off.
    // After idle(), getConfigs() holds one entry, so the queue carried on past the disabled
    // adapter.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    assertTrue(device.removeConfig(ServiceMode.PRESENTER));
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    assertTrue(device.removeConfig(ServiceMode.MEDIA));
    AndroidHost.idle();
    assertEquals(1, device.getConfigs().size());
  }

  @Test
  public void failingChildFailsItsChainAndAnUnconnectedOperationFails() {
    // The listener records only failures, so failed.size() counts the onFailed calls from both
    // operations below.
    final List<BleOperation> failed = new ArrayList<BleOperation>();
    OperationListener listener = new OperationListener() {
      public void onCompleted(BleOperation op) {
      }

      public void onFailed(BleOperation op) {
        failed.add(op);
      }
    };
    // Started directly on the device's connection rather than through BleDevice. The missing
    // custom config makes a child read fail, and the whole chain ends with UNKNOWN_ERROR.
    GetConfigForAllModesOperation chain = new GetConfigForAllModesOperation(false);
    chain.start(device.getConnection(), listener);
    AndroidHost.idle();
    assertEquals(OperationError.UNKNOWN_ERROR, chain.getError());

    GetBatteryLevelOperation unconnected = new GetBatteryLevelOperation();
    // With a null connection the operation fails at once, before any idle(), with
    // DEVICE_DISCONNECTED. It still reports to the listener, which makes two failures in all.
    unconnected.start(null, listener);
    assertEquals(OperationError.DEVICE_DISCONNECTED, unconnected.getError());
    assertEquals(2, failed.size());
  }
}
