/*
 * Shows usage tips once pairing is done. The OK button goes on to the dashboard through
 * UsageTipsOkListener.
 */
package com.talnorix.conductair.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.R;

public class UsageTipsActivity extends BaseActivity {

	private void setupOkButton() {
		findViewById(R.id.usage_tips_ok).setOnClickListener(new UsageTipsOkListener(this));
	}
	
	
	private void setupActionBar() {
		findViewById(R.id.action_bar_tabs).setVisibility(View.GONE);
		findViewById(R.id.action_bar_name).setVisibility(View.GONE);

		((TextView) findViewById(R.id.action_bar_title)).setText(getString(R.string.usage_tips_title));
		// INVISIBLE keeps the arrow's space in the bar but takes no taps. PairingActivity opens
		// this screen in a cleared task, so there is no earlier screen to go back to.
		findViewById(R.id.action_bar_back).setVisibility(View.INVISIBLE);

		initActionBarButtons();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the setup methods, which look up their views in this layout.
		setContentView(R.layout.a_usage_tips);

		// Reports the screen to analytics.
		AnalyticsTracker.getInstance(this).trackOpenScreen("Usage Tips");

		setupActionBar();
		setupOkButton();
	}
}
