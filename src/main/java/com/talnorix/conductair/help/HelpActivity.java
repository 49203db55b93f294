/*
 * Builds the help topic list. onCreate sets the layout, reports the screen, sets up the action
 * bar, then fills the list. Titles and bodies come from two string-array resources paired by index
 * into HelpTopic objects shown through HelpTopicAdapter.
 */
package com.talnorix.conductair.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

	/**
	 * Hides the unused action bar items, sets the title and the listener for
	 * the back button.
	 */
	void setupActionBar() {
		findViewById(R.id.action_bar_name).setVisibility(View.GONE);
		findViewById(R.id.action_bar_tabs).setVisibility(View.GONE);

		((TextView) findViewById(R.id.action_bar_title)).setText(R.string.help_topics);
		findViewById(R.id.action_bar_back).setOnClickListener(new HelpActivityBackListener(this));

		initActionBarButtons();
	}
	
	void loadHelpTopics() {
		ListView listView = (ListView) findViewById(R.id.help_topics_list);
		List<HelpTopic> helpTopics = new ArrayList<HelpTopic>();
		
		String titles[] = getResources().getStringArray(R.array.help_topic_names);
		String contents[] = getResources().getStringArray(R.array.help_topics_content);
		
		// Only indexes present in both arrays are used, so the extra entries of a longer array are
		// dropped; for example, 5 titles and 4 contents give 4 topics.
		for (int i = 0; i < Math.min(titles.length, contents.length); i++) {
			helpTopics.add(new HelpTopic(titles[i], contents[i]));
		}
		
		listView.setAdapter(new HelpTopicAdapter(this, R.layout.i_help_button, helpTopics));
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupActionBar and loadHelpTopics, since both look up
		// their views in it.
		setContentView(R.layout.a_help);

		// Reports the screen to analytics.
		AnalyticsTracker.getInstance(this).trackOpenScreen("Help");

		setupActionBar();
		loadHelpTopics();
	}

}
