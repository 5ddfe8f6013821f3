/*
 * Shows story strings as rows from story_list_item in the app's normal typeface.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;

public class StoryListAdapter extends ArrayAdapter<String> {

	private List<String> stories;
	
	public StoryListAdapter(Context context, List<String> stories) {
		super(context, 0);
		// The row count comes from the items added through addStory, while the row text is read
		// from this list at the same position, so this list must hold at least as many entries as
		// were added.
		this.stories = stories;
	}
	
	public void addStory(String story) {
		add(story);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position, using the parent's layout params without being
        // attached to it.
        View rowView = inflater.inflate(R.layout.story_list_item, parent, false);
        TextView view = (TextView)rowView.findViewById(R.id.story_text);
        view.setText(stories.get(position));
    	view.setTypeface(ApplicationSingleton.getApplication().getNormal());

        
        return rowView;
	}

}
