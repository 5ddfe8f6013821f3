package com.talnoria.braccialettirossi.mobileapp.activities;

/**
 * Told once a Facebook login has loaded the user's profile into the session (see
 * BaseActivity.fetchData and UserLoadCallback).
 */
public interface LoginCallback {

	void onComplete();
}
