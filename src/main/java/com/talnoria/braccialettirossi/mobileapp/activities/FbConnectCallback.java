package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;

/**
 * Runs after the Facebook login started by the "connect" button of a locked photo or video page.
 * It records whether sharing permissions were granted; a user not yet subscribed goes on to the
 * subscription for this gallery, otherwise the screen is rebuilt for the logged-in session.
 */
class FbConnectCallback implements LoginCallback {

	final BaseActivity activity;
	final SharedPreferences prefs;
	final String type;
	final int galleryId;

	FbConnectCallback(FotoActivity activity) {
		this(activity, activity.prefs, "picture", activity.galleryId);
	}

	FbConnectCallback(VideoActivity activity) {
		this(activity, activity.prefs, "video", activity.galleryId);
	}

	private FbConnectCallback(BaseActivity activity, SharedPreferences prefs, String type, int galleryId) {
		this.activity = activity;
		this.prefs = prefs;
		this.type = type;
		this.galleryId = galleryId;
	}

	@Override
	public void onComplete() {
		SharedPreferences.Editor editor = activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		editor.putBoolean("allowOpengraph", FacebookManager.getInstance().isPermissionsGranted());
		editor.commit();

		if (!prefs.getBoolean("iscritto", false)) {
			Intent iscrivi = new Intent(activity, IscrizioneActivity.class);
			iscrivi.putExtra("TYPE", type);
			iscrivi.putExtra("GALLERY_ID", galleryId);
			activity.startActivity(iscrivi);
		} else {
			// ripristino l'activity per mostrare i punti e le pagine per l'utente collegato
			activity.finish();
			activity.startActivity(activity.getIntent());
		}
	}
}
