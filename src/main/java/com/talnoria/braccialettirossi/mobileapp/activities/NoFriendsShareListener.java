/*
 * Serves as both the dialog button listener and its own share callback. Whatever the share's
 * outcome (success, cancel or error), the friends list activity is finished.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.facebook.ShareCallback;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.logging.AppLogger;

/**
 * "Share" in the no-friends dialog: shares the app's page on Facebook so friends get to know it,
 * then closes the empty list.
 */
class NoFriendsShareListener implements DialogInterface.OnClickListener, ShareCallback {

	final FriendsListActivity activity;

	NoFriendsShareListener(FriendsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The link is the session's Open Graph base URL followed by the app's object path from
		// resources, titled with the app bundle name.
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(UserSession.getInstance().getOpengraphUrl() + activity.getString(R.string.og_obj_url_app)))
				.setContentTitle(activity.getString(R.string.fb_bundle_name))
				.build();
		FacebookManager.getInstance().share(activity, content, this);
	}

	@Override
	public void onResult(String message) {
		// Every result, including a cancel, ends the screen; the message is not checked.
		activity.finish();
	}

	@Override
	public void onError(String error) {
		AppLogger.error("NoFriendsShareListener", "Condivisione non riuscita: " + error);
		activity.finish();
	}
}
