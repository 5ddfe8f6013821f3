package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

/**
 * After the login started by the contest page's button: stores whether Open Graph posts are
 * allowed, hides the button, reloads the current section with the unlocked drawer and opens the
 * contest registration for a user not yet subscribed.
 */
class RegisterUserCallback implements LoginCallback {

	final NavigationContainerActivity activity;
	final View view;

	RegisterUserCallback(NavigationContainerActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onComplete() {
		SharedPreferences settings = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		settings.edit().putBoolean("allowOpengraph", FacebookManager.getInstance().isPermissionsGranted()).commit();

		view.setVisibility(View.GONE);
		activity.selectMenuItem(activity.selectedItem == -1 ? 0 : activity.selectedItem);

		if (!UserSession.getInstance().getIscritto()) {
			Intent iscrizioneIntent = new Intent(activity, IscrizioneActivity.class);
			iscrizioneIntent.putExtra("TYPE", "main");
			activity.startActivity(iscrizioneIntent);
		}
	}
}
