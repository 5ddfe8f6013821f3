package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * Reply of the contest registration: on success (what 0) the user is subscribed and the screen
 * goes back to its caller; otherwise a toast tells of the error and the subscription stored
 * before the call is withdrawn.
 */
class RegistrationCallback extends Handler {

	final IscrizioneActivity activity;
	final LoadingDialog dialog;

	RegistrationCallback(IscrizioneActivity activity, LoadingDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		if (msg.what == 0) {
			activity.subscribed = true;
			activity.onBackPressed();
		} else {
			Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
			activity.getSharedPreferences("concorso", Context.MODE_PRIVATE).edit().putBoolean("iscritto", false).commit();
			UserSession.getInstance().setIscritto(false);
		}
	}
}
