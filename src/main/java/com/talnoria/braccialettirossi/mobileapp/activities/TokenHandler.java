package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

import com.talnoria.helpers.logging.AppLogger;

/**
 * Reply of the push token POST (sendTokenToServer): what 0 with the body, or the HTTP status as
 * text; the outcome is only logged.
 */
class TokenHandler extends Handler {

	final NavigationContainerActivity activity;

	TokenHandler(NavigationContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppLogger.log("TokenHandler", "Registrazione token push: " + msg.obj);
	}
}
