package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talnoria.helpers.logging.AppLogger;

import java.io.IOException;

/**
 * Registers the device for push messages: gets a registration id for SENDER_ID, sends it to the
 * server and stores it for the current app version.
 */
class RegistrationTask extends AsyncTask<Void, Void, Void> {

	final NavigationContainerActivity activity;

	RegistrationTask(NavigationContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (activity.gcm == null) {
				activity.gcm = GoogleCloudMessaging.getInstance(activity.context);
			}
			activity.regId = activity.gcm.register(activity.SENDER_ID);
			AppLogger.log("RegistrationTask", "Dispositivo registrato, id: " + activity.regId);

			activity.sendTokenToServer();
			activity.storeRegistrationId(activity.context, activity.regId);
		} catch (IOException e) {
			AppLogger.error("RegistrationTask", "Registrazione push non riuscita: " + e.getMessage());
		}
		return null;
	}
}
