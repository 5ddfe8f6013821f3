package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FriendsListActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

/**
 * A listener for the friends button in the profile fragment.
 * Fetches the friends data first if it is not stored yet.
 */
class FriendsClickListener implements View.OnClickListener{
    /**
     * A reference to the fragment
     */
    final ProfileFragment profileFragment;

    /**
     * Constructor
     *
     * @param profileFragment A reference to the fragment
     */
    FriendsClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ApplicationSingleton.getApplication());

        // The key is the fb id followed by friendsListKey, so each account has its own cached
        // list; null means nothing is stored yet.
        String friendsList = sharedPrefs.getString(UserSession.getInstance().getFbId() + BaseActivity.friendsListKey, null);
        if (friendsList == null) {

            ((BaseActivity) this.profileFragment.getActivity()).fetchFriends(new FriendsLoadHandler(this));
        }
        else {
            Intent friendsIntent = new Intent(this.profileFragment.getActivity(), FriendsListActivity.class);
            this.profileFragment.getActivity().startActivity(friendsIntent);
        }
    }
}
