/*
 * Finishes a video share that had to wait for Facebook login. The permission flag is committed to
 * the "user" preferences first. The activity's "iscritto" preference then chooses between building
 * a link share and opening IscrizioneActivity. A successful share reaches FbShareCallback, which
 * updates the shareFlags array passed in here.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.facebook.share.model.ShareLinkContent;

/**
 * Video counterpart of FotoShareCallback. Runs after Facebook login: records whether sharing
 * permissions were granted, then shares the video's YouTube link if the user is subscribed,
 * otherwise opens subscription for this gallery.
 */
class FbLoginShareCallback implements LoginCallback {

	final VideoActivity activity;
	final MediaItem entry;
	/**
	 * This array is shared by reference with FbShareCallback, so its index 0 flips to true after
	 * the first successful share.
	 */
	final Boolean[] shareFlags;

	FbLoginShareCallback(final VideoActivity videoActivity, final MediaItem entry, final Boolean[] shareFlags) {
		this.activity = videoActivity;
		this.entry = entry;
		this.shareFlags = shareFlags;
	}

	@Override
	public void onComplete() {
		// commit() writes synchronously, so the flag is stored before the share dialog or the
		// subscription screen starts.
		SharedPreferences.Editor editor = activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		editor.putBoolean("allowOpengraph", FacebookManager.getInstance().isPermissionsGranted());
		editor.commit();

		if (activity.prefs.getBoolean("iscritto", false)) {
			// An empty Facebook text falls back to the generic content_shared string.
			// entry.getUrl() is appended to the YouTube watch URL as the v parameter.
			String shareText = !entry.getFbShareText().isEmpty() ? entry.getFbShareText()
					: activity.getResources().getString(R.string.content_shared);
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("http://www.youtube.com/watch?v=" + entry.getUrl()))
					.setContentTitle(activity.getResources().getString(R.string.fb_bundle_name))
					.setContentDescription(shareText).setImageUrl(Uri.parse(entry.getThumbUrl())).build();
			FacebookManager.getInstance().share(activity, content, new FbShareCallback(activity, shareFlags, entry));
		} else {
			Intent iscrivi = new Intent(activity, IscrizioneActivity.class);
			iscrivi.putExtra("TYPE", "video");
			iscrivi.putExtra("GALLERY_ID", activity.galleryId);
			activity.startActivity(iscrivi);
		}
	}
}
