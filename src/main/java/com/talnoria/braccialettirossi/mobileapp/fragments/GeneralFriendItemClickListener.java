/*
 * Opens a friend's profile when a leaderboard row is tapped. It reads the entry at the tapped
 * position from the fragment's entries and, unless it is the current user's own row, asks
 * UserManager to fetch that profile. The reply goes to GeneralFriendProfileHandler, which starts
 * the profile screen.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;

// per visualizzare profilo amico
class GeneralFriendItemClickListener implements AdapterView.OnItemClickListener {
    final GeneralLeaderboardFragment fragment;
    
    GeneralFriendItemClickListener(GeneralLeaderboardFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LeaderboardEntry entry = fragment.entries.get(position);
        // Facebook ids are compared ignoring case, and a tap on one's own row does nothing. The
        // entry's id must be non-null, because equalsIgnoreCase is called on it.
        if(!entry.getFbId().equalsIgnoreCase(UserSession.getInstance().getFbId())){
            fragment.loginRequested = true;
            UserManager userManager = new UserManager(fragment.getActivity());
            
            userManager.fetchUserProfile(entry.getFbId(), UserSession.getInstance().getFbId(), new GeneralFriendProfileHandler(this, entry));
        }
    }
}
