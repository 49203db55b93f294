package com.talnorix.conductair.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.R;

/**
 * Displayed when the user requests to clear all information about their Bluetooth device.
 */
public class ForgetDeviceActivity extends BaseActivity {

	private void setupConfirmButton() {
		// The confirm button clears stored data and restarts the setup flow.
		findViewById(R.id.forget_device_ok).setOnClickListener(new ForgetDeviceConfirmListener(this));
	}

	private void setupActionBar() {
		findViewById(R.id.action_bar_tabs).setVisibility(View.GONE);
		findViewById(R.id.action_bar_name).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.action_bar_title)).setText(getString(R.string.forget_device_title));
		
		// The back button is made visible explicitly here, unlike the other screens.
		findViewById(R.id.action_bar_back).setVisibility(View.VISIBLE);
		findViewById(R.id.action_bar_back).setOnClickListener(new ForgetDeviceBackListener(this));
		
		initActionBarButtons();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_forget_device);
		
		// Reports the screen to analytics.
		AnalyticsTracker.getInstance(this).trackOpenScreen("Forget");
		
		// Both setup calls need the views from setContentView, so they must follow it.
		setupActionBar();
		setupConfirmButton();
	}
}
