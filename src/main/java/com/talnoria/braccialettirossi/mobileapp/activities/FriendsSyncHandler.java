package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.SharedPreferences;
import android.os.Handler;

/**
 * Periodic Facebook friends sync: once logged in, reloads and caches the friends list and stores
 * the time of this sync.
 */
class FriendsSyncHandler implements LoginCallback {

	final NavigationContainerActivity activity;
	final SharedPreferences preferences;

	FriendsSyncHandler(NavigationContainerActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onComplete() {
		// Nobody waits for the list here, so the handler ignores the result message.
		activity.fetchFriends(new Handler());
		preferences.edit().putLong("fbFriendsSyncTimestamp", BaseActivity.serverTime).apply();
	}
}
