package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnoria.braccialettirossi.mobileapp.activities.IscrizioneActivity;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;

/**
 * Callback after the end of the Login workflow.
 */
class LeaderboardLoginCallback implements com.talnoria.braccialettirossi.mobileapp.activities.LoginCallback {

	/** The loginClickListener linked to the callback request. */
	final GeneralLoginClickListener loginClickListener;

	/**
	 * Instantiates the callback.
	 * 
	 * @param loginClickListener the loginClickListener linked to this callback
	 */
	LeaderboardLoginCallback(GeneralLoginClickListener loginClickListener) {
		super();
		this.loginClickListener = loginClickListener;
	}

	
	/* (non-Javadoc)
	 * @see com.talnoria.braccialettirossi.mobileapp.activities.LoginCallback#onComplete()
	 */
	@Override
	public void onComplete() {
		// The callback can arrive after the fragment is detached, and then nothing is done.
		if (loginClickListener.fragment.getActivity() != null) {
			AppStateChecker state = new AppStateChecker();
			// If the login did not complete, the user is sent to sign-up, tagged as coming from
			// the leaderboard.
			if(!state.isLoggedIn()){
				Intent myIntent = new Intent(loginClickListener.fragment.getActivity(), IscrizioneActivity.class);
				myIntent.putExtra("TYPE", "leaderboard");
				loginClickListener.fragment.startActivity(myIntent);
			}
			// Store whether Open Graph publishing is allowed
			SharedPreferences prefs = loginClickListener.fragment.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
			FacebookManager facebookManager = FacebookManager.getInstance();
			// The publish preference always follows the current Facebook permission state,
			// whatever the login result.
			if(!facebookManager.isPermissionsGranted()){
				SharedPreferences.Editor editor = prefs.edit();
		        editor.putBoolean("allowOpengraph", false);
		        editor.commit();		       
			}else{
				SharedPreferences.Editor editor = prefs.edit();
		        editor.putBoolean("allowOpengraph", true);
		        editor.commit();		       
			}
			// The login is over: the fragment shows the logged-in buttons and list again.
			loginClickListener.fragment.loginRequested = false;
			loginClickListener.fragment.onResume();
		}
	}
}
