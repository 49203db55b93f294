/*
 * Shows one help topic whose title and body arrive as intent extras under the two key fields,
 * filled in by HelpTopicClickListener. onCreate reports the screen with the title appended, so a
 * title of Pairing gives "Help : Pairing". It then puts the title in the action bar and the body
 * in a text view that scrolls by itself.
 */
package com.talnorix.conductair.help;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.R;

public class HelpTopicActivity extends BaseActivity {
	/**
	 * Extra keys shared with HelpTopicClickListener; if a key differs, getStringExtra returns null
	 * for it.
	 */
	public static String extraTitle = "HelpTopicActivity.EXTRA_TITLE";
	public static String extraContent = "HelpTopicActivity.EXTRA_CONTENT";

	/**
	 * Sets the listener for the back button and for the label.
	 */
	void setupActionBar(String title) {
		findViewById(R.id.action_bar_name).setVisibility(View.GONE);
		findViewById(R.id.action_bar_tabs).setVisibility(View.GONE);

		((TextView) findViewById(R.id.action_bar_title)).setText(title);
		findViewById(R.id.action_bar_back).setOnClickListener(new HelpTopicBackListener(this));

		initActionBarButtons();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_help_topic);

		// Reports the screen to analytics.
		AnalyticsTracker.getInstance(this).trackOpenScreen("Help : " + getIntent().getStringExtra(extraTitle));

		setupActionBar(getIntent().getStringExtra(extraTitle));
		
		((TextView) findViewById(R.id.help_topic_content)).setText(getIntent().getStringExtra(extraContent));
		((TextView) findViewById(R.id.help_topic_content)).setMovementMethod(new ScrollingMovementMethod());
	}

}
