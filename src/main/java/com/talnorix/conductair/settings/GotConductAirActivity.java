package com.talnorix.conductair.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.R;

/**
 * Asks whether the user has the device; yes leads to pairing, no opens a web page.
 */
public class GotConductAirActivity extends BaseActivity {

	/**
	 * Hides the unused action bar items, sets the title and the listener for the back button.
	 */
	private void setupActionBar() {
		findViewById(R.id.action_bar_tabs).setVisibility(View.GONE);
		findViewById(R.id.action_bar_name).setVisibility(View.GONE);

		((TextView) findViewById(R.id.action_bar_title)).setText(getString(R.string.got_conduct_air));
		findViewById(R.id.action_bar_back).setOnClickListener(new GotConductAirBackListener(this));

		initActionBarButtons();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// We have to set the content view before we try to get the buttons, otherwise we'll get a
		// NullPointerException.
		setContentView(R.layout.a_got_conduct_air);

		// Reports the screen to analytics.
		AnalyticsTracker.getInstance(this).trackOpenScreen("Inquiry");
		
		// The listeners must be set after setContentView, otherwise findViewById returns null.
		findViewById(R.id.got_conduct_air_yes).setOnClickListener(new GotConductAirYesListener(this));
		findViewById(R.id.got_conduct_air_no).setOnClickListener(new GotConductAirNoListener(this));
		
		// Runs last; order relative to the button listeners does not matter.
		setupActionBar();
	}
}
