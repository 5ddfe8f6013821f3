/*
 * Handles taps on a leaderboard row's group icon. It reads the row position from the icon's tag
 * and looks up that entry in the adapter. If the entry's group limit is not reached, it asks
 * GroupInviteService for the current user's group, with the reply going to GroupInviteHandler.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;

// for inviting into the group
class ItemJoinClickListener implements View.OnClickListener {
    final GeneralLeaderboardAdapter adapter;
    
	ItemJoinClickListener(GeneralLeaderboardAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
		// getView sets this Integer tag, and unboxing throws if the view has no tag.
		int position = (Integer) v.getTag();
        LeaderboardEntry entry = adapter.getItem(position);
        if(entry != null) {
			// The icon of an entry at its limit stays clickable, but the tap does nothing.
			if (!entry.isGroupLimitReached())
			{
	            GroupInviteService invite = new GroupInviteService();
	            invite.fetchGroup(UserSession.getInstance().getFbId(), new GroupInviteHandler(this, entry));
			}
        }
    }
}
