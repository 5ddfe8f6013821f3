package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;

/**
 * Adapter to manage LeaderboardEntry entities inside a list. 
 */
class FanclubLeaderboardAdapter extends ArrayAdapter<LeaderboardEntry>{

	/** The fragment linked to the adapter. */
	final FanclubLeaderboardFragment fragment;
	/** The listener of the invite click. */
	private View.OnClickListener itemClickListener;
	/** The selected place. */
	private int selectedPlace = -1;
	
	/**
	 * Instantiates a new leaderboard adapter.
	 * 
	 * @param fragment the fragment
	 * @param context the context
	 * @param data the data to insert in the list
	 */
	public FanclubLeaderboardAdapter(FanclubLeaderboardFragment fragment, Context context, List<LeaderboardEntry> data) {
		// Row views are inflated by hand in getView, so the layout resource id passed to the
		// parent is 0 and is never used.
		super(context, 0, data);
		this.fragment = fragment;
		// One listener instance is shared by every row, and it finds its row through the image
		// view's tag, which getView sets.
		itemClickListener = new GroupInviteClickListener(this);
	}
	
	/**
	 * Sets the selected place.
	 * 
	 * @param place the selected place
	 */
	public void setSelectedPlace(int place){
		selectedPlace = place;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		LeaderboardItemHolder holder = null;
		LeaderboardEntry item = null;
		
		item = getItem(position);
		
		// A recycled row reuses the holder stored in its tag, so the typefaces and view lookups
		// run only once per inflated row.
		if (convertView == null) {
			
			// Inflate the view to be used for the list item
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.leaderboard_item, null); 
			
			// Get references to the TextViews of the list entry
			TextView placeText = (TextView) convertView.findViewById(R.id.txtLbItemPlace);
			placeText.setTypeface(ApplicationSingleton.getApplication().getNormal());
			TextView usernameText = (TextView) convertView.findViewById(R.id.txtLbItemUsername);
			usernameText.setTypeface(ApplicationSingleton.getApplication().getNormal());
			TextView scoreText = (TextView) convertView.findViewById(R.id.txtLbItemScore);
			scoreText.setTypeface(ApplicationSingleton.getApplication().getNormal());
			ImageView itemImg = (ImageView) convertView.findViewById(R.id.imgLb);
			
			holder = new LeaderboardItemHolder(this, placeText, usernameText, scoreText, itemImg, position);
			convertView.setTag(holder);
		} else {
			Object tag = convertView.getTag();
			if (tag instanceof LeaderboardItemHolder) {
				holder = (LeaderboardItemHolder) tag;
			}
		}

		// Set tag on the image button to hold the position of the item this button is related to
		if (holder != null) {
			// The position is written to the tag on every call, because a recycled row can show a
			// different entry; the click listener reads this tag.
			holder.imageView.setTag(position);
		}
		
		if (item != null && holder != null) {
			if (holder.placeView != null) {
				holder.placeView.setText(item.getPlace() + ". ");
			}
			
			if (holder.usernameView != null) {
				holder.usernameView.setText(item.getUsername());
			}
			if (holder.scoreView != null) {
				// If getScore returns an int, this overload reads it as a string resource id, not
				// as text.
				holder.scoreView.setText(item.getScore());
			}
			// A locked icon marks entries whose group limit is reached, and the click listener
			// ignores those entries.
			holder.imageView.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), (item.isGroupLimitReached() ? R.drawable.nav_gruppo_locked : R.drawable.nav_gruppo)));
			holder.imageView.setOnClickListener(itemClickListener);
		}
		
		// Rows are matched by ranking place, not by list index. With selectedPlace at -1 no row
		// matches, since places are shown from 1 upward.
		if (item.getPlace() == selectedPlace) {
			convertView.setBackgroundResource(R.color.leaderboard_item_pressed_color);
		} else {
			// Rows that are not selected alternate between two greys: even indexes get the lighter
			// one, odd indexes the darker one.
			if (position%2 == 0) {
				convertView.setBackgroundColor(0xfff0f0f0);
			} else {
				convertView.setBackgroundColor(0xffe4e4e4);
			}
		}
		
		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// The count comes from the fragment's list, not from the list given to the constructor, so
		// both must refer to the same list or getItem can go past the end.
		return fragment.entries.size();
	}
		
}
