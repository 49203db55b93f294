/*
 * Hands the bound BleService to SplashScreenActivity and starts its device check as soon as the
 * binding completes. A lost binding clears the activity's service reference again.
 */
package com.talnorix.conductair;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talnorix.bluetooth.LocalBinder;

class SplashServiceConnection implements ServiceConnection {
  final SplashScreenActivity activity;

  SplashServiceConnection(SplashScreenActivity activity) {
    this.activity = activity;
  }

  public void onServiceConnected(ComponentName className, IBinder binder) {
    activity.bleService = ((LocalBinder) binder).getService();
    activity.checkDevice();
  }

  public void onServiceDisconnected(ComponentName className) {
    activity.bleService = null;
  }
}
