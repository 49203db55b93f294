package com.talnorix.conductair.settings;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import app.autofit.AutofitHelper;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.R;

/**
 * First screen of the setup flow; its OK button asks whether the user has a device.
 */
public class WelcomeActivity extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_welcome);

		// Reports the screen to analytics.
		AnalyticsTracker.getInstance(this).trackOpenScreen("Welcome");

		findViewById(R.id.welcome_ok).setOnClickListener(new WelcomeOkListener(this));

		TextView welcomeToText = (TextView) findViewById(R.id.welcome_title);
		// Fits the title to one line, at most 45 sp, before its text is set.
		AutofitHelper.create(welcomeToText).setMaxLines(1).setMaxTextSize(45.0F);
		// The app name is fixed text rather than a string resource, shown in blue after the
		// translated greeting.
		welcomeToText.setText(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.welcome_to) + " </font>"
				+ "<font color=\"#0078AE\">" + "PresenterWorks" + "</font>"));
	}
}
