/*
 * Hands the bound service to the dashboard: on connect it unwraps the binder, stores the service
 * and refreshes the connection UI; on disconnect it clears the reference so the dashboard's null
 * checks skip it.
 */
package com.talnorix.conductair.dashboard;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talnorix.bluetooth.LocalBinder;

class BleServiceConnection implements ServiceConnection {
  final DashboardActivity activity;

  BleServiceConnection(DashboardActivity activity) {
    this.activity = activity;
  }

  public void onServiceConnected(ComponentName className, IBinder binder) {
    this.activity.bleService = ((LocalBinder) binder).getService();
    this.activity.refreshConnection();
  }

  public void onServiceDisconnected(ComponentName className) {
    this.activity.bleService = null;
  }
}
