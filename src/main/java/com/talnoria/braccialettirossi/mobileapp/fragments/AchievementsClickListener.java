package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.AchievementsListActivity;

/**
 * A listener for the achievements button in the profile fragment.
 * This class fires an activity
 */
class AchievementsClickListener implements View.OnClickListener {

    /**
     * The class fragment we're using
     */
    final ProfileFragment profileFragment;

    /**
     * Constructor
     *
     * @param profileFragment A reference to the ProfileFragment object
     */
    AchievementsClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the achievements list without any login check; the button stays enabled either
        // way.
        Intent achievementsIntent = new Intent(this.profileFragment.getActivity(), AchievementsListActivity.class);
        this.profileFragment.getActivity().startActivity(achievementsIntent);
    }
}
