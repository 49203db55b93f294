/*
 * List adapter that shows each Profile as a single TextView holding its display name.
 */
package com.talnorix.conductair.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnorix.conductair.R;

import java.util.List;

public class ProfileAdapter extends ArrayAdapter
{

    public ProfileAdapter(Context context, int textViewResourceId, List objects)
    {
        super(context, textViewResourceId, objects);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView textView;
        // A recycled row is reused as-is, so the i_profile layout's root must be a TextView;
        // inflating with a null parent ignores the root's layout params.
        if(convertView == null)
            textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.i_profile, null);
        else
            textView = (TextView)convertView;
        // The cast requires the list passed in to hold only Profile objects.
        Profile profile = (Profile)getItem(position);
        textView.setText(profile.displayName);
        return textView;
    }
}
