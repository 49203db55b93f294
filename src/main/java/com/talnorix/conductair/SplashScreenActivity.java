package com.talnorix.conductair;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.talnorix.bluetooth.BleService;
import com.talnorix.bluetooth.device.BleDevice;
import com.talnorix.conductair.dashboard.DashboardActivity;
import com.talnorix.conductair.settings.WelcomeActivity;

/**
 * The launcher: once BleService is bound, a user whose saved presenter is the only bonded one goes
 * to the dashboard, anyone else to the setup flow; more than one bonded presenter shows an error.
 */
public class SplashScreenActivity extends BaseActivity {
  /**
   * Set and cleared by SplashServiceConnection; null while not connected.
   */
  BleService bleService = null;
  private final ServiceConnection serviceConnection = new SplashServiceConnection(this);

  /**
   * Checks in PairingActivity's order: the presenter count first, then the device itself.
   */
  final void checkDevice() {
    // Two or more bonded presenters end the check here, before the connection is looked at.
    if (bleService.countPairedDevices() > 1) {
      runOnUiThread(new SplashErrorUpdater(this));
      return;
    }
    // A null connection counts as unpaired and leads to the welcome flow.
    BleDevice device = (BleDevice) bleService.getConnection();
    boolean paired = device != null && PairedDeviceRepository.getInstance(this).isPaired(device.getAddress());
    Intent intent = new Intent(this, paired ? DashboardActivity.class : WelcomeActivity.class);
    // Clears the task so back cannot return to the splash screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_splash);
    // The device check starts only from onServiceConnected; BIND_AUTO_CREATE starts the service if
    // it is not running.
    bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // bleService is non-null only while connected, so it decides whether to unbind.
    if (bleService != null) {
      unbindService(serviceConnection);
      bleService = null;
    }
  }
}
