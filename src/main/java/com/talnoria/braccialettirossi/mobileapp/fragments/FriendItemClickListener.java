package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;

/**
 * ClickListener for the rows of the fan-club leaderboard: opens the tapped user's profile.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {

	/** The fragment linked to the click. */
	final FanclubLeaderboardFragment fragment;
	
	/**
	 * Instantiates the FriendItemClickListener.
	 * 
	 * @param fragment the fragment
	 */
	FriendItemClickListener(FanclubLeaderboardFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position is used to index fragment.entries directly, so that list must stay in step
		// with the adapter that shows the rows.
		LeaderboardEntry entry = fragment.entries.get(position);
		// The comparison ignores case, and tapping your own entry opens nothing.
		if(!entry.getFbId().equalsIgnoreCase(UserSession.getInstance().getFbId())){
			// fetch the user's profile
			fragment.loginPending = true;
			UserManager userManager = new UserManager(fragment.getActivity());
			userManager.fetchUserProfile(entry.getFbId(), UserSession.getInstance().getFbId(), new FriendProfileHandler(this, entry));
		}
	}
}
