package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.StatsActivity;

/**
 * A listener for the stats button in the profile fragment.
 * This class fires an activity
 */
class StatsClickListener implements View.OnClickListener {

    /**
     * The class fragment we're using
     */
    final ProfileFragment profileFragment;

    /**
     * Constructor
     *
     * @param profileFragment A reference to the ProfileFragment object
     */
    StatsClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the stats screen. The button is disabled when logged out, so this only runs for
        // logged-in users.
        Intent statsIntent = new Intent(this.profileFragment.getActivity(), StatsActivity.class);
        this.profileFragment.getActivity().startActivity(statsIntent);
    }
}
