/*
 * Bridges the Facebook friends request to a Handler. The list is saved through the activity before
 * message 4 is sent, so the receiver can read the cache when it handles the message.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.facebook.FriendsCallback;
import com.talnoria.helpers.logging.AppLogger;
import com.talnoria.helpers.social.FacebookUserEntity;

import java.util.List;

/**
 * Caches the Facebook friends loaded by fetchFriends, then tells the handler with what 4.
 */
class FriendsLoadCallback implements FriendsCallback {

	final BaseActivity activity;
	final Handler handler;

	FriendsLoadCallback(BaseActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onFriendsLoaded(List<FacebookUserEntity> friendsList) {
		activity.saveFacebookFriends(friendsList);
		handler.sendEmptyMessage(4);
	}

	@Override
	public void onError(String error) {
		// On failure nothing is cached and no message is sent, so the handler is never told.
		AppLogger.error("FriendsLoadCallback", "Amici Facebook non caricati: " + error);
	}
}
