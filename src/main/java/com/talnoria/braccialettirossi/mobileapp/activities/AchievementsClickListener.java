package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.view.View;

/**
 * Opens the achievements of the friend shown, with the ones the friend unlocked and the score.
 */
class AchievementsClickListener implements View.OnClickListener {

	final FriendProfileActivity activity;

	AchievementsClickListener(FriendProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent achievementsIntent = new Intent(activity, AchievementsListActivity.class);
		achievementsIntent.putExtra("FRIEND", true);
		achievementsIntent.putExtra("ACHIEVEMENTS", activity.user.getUnlockedAchievements());
		achievementsIntent.putExtra("USERSCORE", activity.user.getScore().intValue());
		activity.startActivity(achievementsIntent);
	}
}
