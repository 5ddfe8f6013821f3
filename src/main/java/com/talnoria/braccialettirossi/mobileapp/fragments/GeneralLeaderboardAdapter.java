/*
 * Renders leaderboard rows for GeneralLeaderboardFragment and reuses recycled row views through a
 * LeaderboardItemHolder stored in each view's tag. Each row shows place, username and score, plus
 * a group icon whose drawable shows whether the entry's group limit is reached. The icons carry
 * their row position as a tag and share one ItemJoinClickListener. Rows are shaded alternately,
 * and the row whose place equals selectedPlace gets the pressed color.
 */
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

// adapter
class GeneralLeaderboardAdapter extends ArrayAdapter<LeaderboardEntry> {
    final GeneralLeaderboardFragment fragment;
    /**
     * The place to highlight; -1 matches no row as long as no entry has place -1.
     */
    private int selectedPlace = -1;
    /**
     * One listener serves every row's icon and finds the row from the icon's position tag.
     */
    private View.OnClickListener imageClickListener  = new ItemJoinClickListener(this);
    
	@SuppressWarnings("rawtypes")
	public GeneralLeaderboardAdapter(GeneralLeaderboardFragment fragment, Context context, List entries) {
		// Resource id 0 is passed because getView inflates its own row layout instead of the
		// adapter's default one.
		super(context, 0, entries);
		this.fragment = fragment;
	}
	
	/**
	 * This does not redraw anything itself; rows pick up the value the next time getView runs for
	 * them.
	 */
	public void setSelectedPlace(int place) {
		selectedPlace = place;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem reads the list passed to the constructor while getCount reads fragment.entries,
		// so the two must stay the same size.
		final LeaderboardEntry entry = getItem(position); // get data @ current position
		LeaderboardItemHolder holder = null;
		
		// if our list item is a previously null view (re-use old one if non-null)
		if (convertView == null) {
			// Views get a LeaderboardItemHolder tag here; a recycled view with any other tag leaves holder null
			// and keeps its old text.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.leaderboard_item, null);
			// Typefaces are set only when a row is inflated, and recycled rows keep them.
			TextView place = (TextView) convertView.findViewById(R.id.txtLbItemPlace);				place.setTypeface(ApplicationSingleton.getApplication().getNormal());
			TextView username = (TextView) convertView.findViewById(R.id. txtLbItemUsername);		username.setTypeface(ApplicationSingleton.getApplication().getNormal());
			TextView score = (TextView) convertView.findViewById(R.id.txtLbItemScore);				score.setTypeface(ApplicationSingleton.getApplication().getNormal());
			ImageView image = (ImageView) convertView.findViewById(R.id.imgLb);
			
			holder = new LeaderboardItemHolder(this, place, username, score, image, position);	
			
			convertView.setTag(holder);
		} else {
			Object tag = convertView.getTag();
			if(tag instanceof LeaderboardItemHolder) {
				holder = (LeaderboardItemHolder)tag;
			}
		}
		
		if(holder != null) {
			// The tag is refreshed on every call, recycled views included, so an icon click
			// resolves the row now shown and not the one the view was first built for.
			holder.imageView.setTag(position);
		}
		
		if(entry != null && holder != null) {
			if (holder.placeView != null) {
				// Place 3 is shown as "3. ".
				holder.placeView.setText(entry.getPlace() + ". ");
			}
			if (holder.usernameView != null) {
				holder.usernameView.setText( entry.getUsername());
			}
			if (holder.scoreView != null) {
				holder.scoreView.setText(entry.getScore());
			}
			// Entries whose group limit is reached get the locked icon; the click listener is
			// attached either way.
			holder.imageView.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), entry.isGroupLimitReached()?R.drawable.nav_gruppo_locked:R.drawable.nav_gruppo));
			holder.imageView.setOnClickListener(imageClickListener);
		}
		
		// row coloring
		if (entry.getPlace() == selectedPlace) {
			// The highlight comes from a color resource, unlike the literal ARGB grays below.
			convertView.setBackgroundResource(R.color.leaderboard_item_pressed_color);
		} else {
			// Positions 0, 2 and 4 get the lighter gray 0xfff0f0f0, and positions 1, 3 and 5 get
			// 0xffe4e4e4.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(0xfff0f0f0);
			} else {
				convertView.setBackgroundColor(0xffe4e4e4);
			}
		}

		return convertView;
	}
	
	@Override
    public int getCount() {
        return fragment.entries.size();
    }
}
