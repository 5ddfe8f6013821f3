package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;

/**
 * ClickListener for the Group invitation button inside the leaderboard list.
 */
class GroupInviteClickListener implements View.OnClickListener {

	/** The adapter linked to the click. */
	final FanclubLeaderboardAdapter adapter;

	/**
	 * Instantiates a GroupInviteClickListener.
	 * 
	 * @param adapter the adapter
	 */
	GroupInviteClickListener(FanclubLeaderboardAdapter adapter) {
		this.adapter = adapter;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The tag must be the Integer set in getView; a view without it would fail on unboxing.
		int clickedPosition = (Integer)view.getTag();
		LeaderboardEntry entry = adapter.getItem(clickedPosition);
		// No group fetch starts for entries whose group limit is reached, which matches the locked
		// icon drawn on the row.
		if(entry!=null && !entry.isGroupLimitReached()){
			// fetch the user's group
			GroupInviteService groupInviteService = new GroupInviteService();
			// The fetch is for the signed-in user's own group; the clicked entry goes along so the
			// handler knows whom to invite.
			groupInviteService.fetchGroup(UserSession.getInstance().getFbId(), new InviteGroupHandler(this, entry));
		}
	}
	
}
