/*
 * Finishes a login begun by LoginClickListener. If the user is still not logged in, it opens
 * IscrizioneActivity with TYPE set to "leaderboard". It then records in the "user" preferences
 * whether Facebook permissions were granted. Finally it clears loginPending and reruns the
 * fragment's onResume, so the buttons and list are rebuilt for the new state.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnoria.braccialettirossi.mobileapp.activities.IscrizioneActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.LoginCallback;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;

class LoginResultCallback implements LoginCallback {
	final LoginClickListener clickListener;

	LoginResultCallback(LoginClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onComplete() {
		// If the user is not logged in, start the registration activity
		if (!(new AppStateChecker().isLoggedIn())) {
			Intent iscrizioneIntent = new Intent(clickListener.fragment.getActivity(), IscrizioneActivity.class);
			iscrizioneIntent.putExtra("TYPE", "leaderboard");
			clickListener.fragment.startActivity(iscrizioneIntent);
		}

		// The fragment's onActivityResult writes the same allowOpengraph key. commit writes
		// synchronously, so the value is stored before onResume runs below.
		SharedPreferences settings = clickListener.fragment.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		if (FacebookManager.getInstance().isPermissionsGranted()) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("allowOpengraph", true);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("allowOpengraph", false);
			editor.commit();
		}
		// The login is over: the fragment shows the logged-in buttons and list again.
		clickListener.fragment.loginPending = false;
		// loginPending has to be false at this point, otherwise onResume would skip the counter
		// reset and the new adapter.
		clickListener.fragment.onResume();
	}
}
