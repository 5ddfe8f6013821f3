/*
 * Runnable that writes the shown friend's score as text into the given TextView and sets the app's
 * normal font on it.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

/**
 * Shows the friend's score.
 */
class ScoreUpdater implements Runnable {

	final FriendProfileActivity activity;
	final TextView scoreView;

	ScoreUpdater(FriendProfileActivity activity, TextView scoreView) {
		this.activity = activity;
		this.scoreView = scoreView;
	}

	@Override
	public void run() {
		// activity.user is read when this runs, not when it is built, so it must be set by then.
		scoreView.setText(String.valueOf(activity.user.getScore()));
		scoreView.setTypeface(ApplicationSingleton.getApplication().getNormal());
	}
}
