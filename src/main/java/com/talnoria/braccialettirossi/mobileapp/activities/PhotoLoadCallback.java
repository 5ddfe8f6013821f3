/*
 * A fallback for Picasso: success needs nothing, and on error the same URL is loaded again,
 * untransformed, into the friend profile's background view.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.net.Uri;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads the background picture without transformation if the transformed load fails.
 */
class PhotoLoadCallback implements Callback {

	final FriendProfileActivity activity;
	final String url;

	PhotoLoadCallback(FriendProfileActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onError() {
		// No callback is passed here, so a second failure is not retried.
		Picasso.with(activity).load(Uri.parse(url)).into(activity.backgroundView);
	}
}
