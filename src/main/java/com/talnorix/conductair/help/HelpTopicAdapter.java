/*
 * Turns each HelpTopic into a list row showing its title; tapping a row opens that topic through
 * HelpTopicClickListener.
 */
package com.talnorix.conductair.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnorix.conductair.R;

import java.util.List;

public class HelpTopicAdapter extends ArrayAdapter<HelpTopic> {

	public HelpTopicAdapter(Context context, int resource, List<HelpTopic> helpTopics) {
		super(context, resource, helpTopics);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpTopic helpTopic = getItem(position);
		
		View view = convertView;
		// A recycled row is reused and only a missing one is inflated. A new click listener
		// replaces the old one, so a reused row opens the topic now at its position.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.i_help_button, null);
		}
		
		((TextView) view.findViewById(R.id.help_button_title)).setText(helpTopic.getTitle());
		
		view.setOnClickListener(new HelpTopicClickListener(this, helpTopic));
		
		return view;
	}
}
