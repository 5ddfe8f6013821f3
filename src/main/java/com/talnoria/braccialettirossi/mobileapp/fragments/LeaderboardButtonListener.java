/*
 * Click listener for the contest page's leaderboard button. Each click builds an intent for
 * LeaderboardActivity with the fragment's host activity as context and starts it through the
 * fragment.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.LeaderboardActivity;

// shows the complete leaderboard
class LeaderboardButtonListener implements android.view.View.OnClickListener {
	final ContestFragment fragment;
	
	LeaderboardButtonListener(ContestFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				LeaderboardActivity.class);
		fragment.startActivity(intent);
	}
}
