/*
 * Runs after the Facebook login started for sharing a photo. It records whether permissions were
 * granted as "allowOpengraph" in the "user" preferences. If the screen's preferences mark the user
 * as subscribed, it shares a link carrying the item's text and thumbnail. Otherwise it opens the
 * subscription screen for this gallery.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.facebook.share.model.ShareLinkContent;

class FotoShareCallback implements LoginCallback {

	final FotoActivity activity;
	final MediaItem entry;
	/**
	 * Passed on unchanged to FbShareCallback, which receives it with the entry once the share
	 * completes.
	 */
	final Boolean[] shareFlags;
	
	FotoShareCallback(final FotoActivity fotoActivity, final MediaItem entry, final Boolean[] shareFlags) {
		this.activity = fotoActivity;
		this.entry = entry;
		this.shareFlags = shareFlags;
	}
	
	@Override
	public void onComplete() {
		SharedPreferences userpref = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		if (FacebookManager.getInstance().isPermissionsGranted()) {
			SharedPreferences.Editor editor = userpref.edit();
			editor.putBoolean("allowOpengraph", true);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = userpref.edit();
			editor.putBoolean("allowOpengraph", false);
			editor.commit();
		}
		if (activity.prefs.getBoolean("iscritto", false)) {
			// An empty Facebook text on the entry falls back to the content_shared string.
			String shareText = !entry.getFbShareText().isEmpty() ? entry.getFbShareText()
					: activity.getResources().getString(R.string.content_shared);
			// The link, title and description come from string resources and the entry, and the
			// image from the entry's thumbnail URL.
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(ApplicationSingleton.getApplication().getString(R.string.fotoContentUrl)))
					.setContentTitle(activity.getResources().getString(R.string.fb_bundle_name))
					.setContentDescription(shareText).setImageUrl(Uri.parse(entry.getThumbUrl())).build();
			FacebookManager.getInstance().share(activity, content, new FbShareCallback(activity, shareFlags, entry));
		} else {
			// The extras "TYPE" = "picture" and "GALLERY_ID" tell the subscription screen which
			// content and gallery started it.
			Intent iscrivi = new Intent(activity, IscrizioneActivity.class);
			iscrivi.putExtra("TYPE", "picture");
			iscrivi.putExtra("GALLERY_ID", activity.galleryId);
			activity.startActivity(iscrivi);
		}
	}
}
