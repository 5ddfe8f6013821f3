/*
 * Click listener that starts StatsActivity in friend mode, passing on the friend shown and the
 * picture extra this profile screen received.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.view.View;

/**
 * Opens the statistics of the friend shown.
 */
class StatisticsClickListener implements View.OnClickListener {

	final FriendProfileActivity activity;

	StatisticsClickListener(FriendProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent statsIntent = new Intent(activity, StatsActivity.class);
		statsIntent.putExtra("FRIEND", true);
		// The picture comes from FriendProfileActivity's own intent; if that intent has no PICTURE
		// extra, null is passed on.
		statsIntent.putExtra("PICTURE", activity.getIntent().getStringExtra("PICTURE"));
		statsIntent.putExtra("USER", activity.user);
		activity.startActivity(statsIntent);
	}
}
