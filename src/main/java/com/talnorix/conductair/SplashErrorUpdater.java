/*
 * Shows the splash screen's connection error in place of the pairing progress, choosing the
 * message from how many devices the activity's service reports as paired.
 */
package com.talnorix.conductair;

import android.view.View;
import android.widget.TextView;

class SplashErrorUpdater implements Runnable {
  final SplashScreenActivity activity;

  SplashErrorUpdater(SplashScreenActivity activity) {
    this.activity = activity;
  }

  public void run() {
    TextView errorMessage = (TextView) activity.findViewById(R.id.splash_connection_error);
    // Only exactly one paired device gets the check-the-connection text; zero or two or more all
    // get the single-device message.
    if (activity.bleService.countPairedDevices() == 1) {
      errorMessage.setText(R.string.make_sure_that_device_connected);
    } else {
      errorMessage.setText(R.string.presentair_only_supports_a_single_presenter);
    }

    activity.findViewById(R.id.splash_connection_error).setVisibility(View.VISIBLE);
    activity.findViewById(R.id.pairing_progress_container).setVisibility(View.GONE);
  }
}
