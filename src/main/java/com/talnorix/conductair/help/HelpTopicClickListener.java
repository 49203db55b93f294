/*
 * Opens HelpTopicActivity for one topic, passing its title and content as extras under the keys
 * that screen reads back. The adapter's context launches it.
 */
package com.talnorix.conductair.help;

import android.content.Intent;
import android.view.View;

class HelpTopicClickListener implements View.OnClickListener {
	private final HelpTopicAdapter adapter;
	private final HelpTopic topic;
	
	HelpTopicClickListener(HelpTopicAdapter adapter, HelpTopic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.getContext(), HelpTopicActivity.class);
		intent.putExtra(HelpTopicActivity.extraTitle, topic.getTitle());
		intent.putExtra(HelpTopicActivity.extraContent, topic.getContent());
		adapter.getContext().startActivity(intent);
	}

}
