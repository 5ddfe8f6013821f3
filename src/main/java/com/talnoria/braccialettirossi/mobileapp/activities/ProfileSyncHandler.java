package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.SharedPreferences;

/**
 * Periodic profile sync: the Facebook login has refreshed the session's profile, so the time of
 * this sync is stored for the next check.
 */
class ProfileSyncHandler implements LoginCallback {

	final NavigationContainerActivity activity;
	final SharedPreferences preferences;

	ProfileSyncHandler(NavigationContainerActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onComplete() {
		preferences.edit().putLong("updateProfileSyncTimestamp", BaseActivity.serverTime).apply();
	}
}
