package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.AsyncTask;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;

/**
 * Applies the progress the session holds from the server (shares, answered quizzes, QR codes,
 * badges) to the local database, off the UI thread and only for a logged-in user.
 */
class DataLoadTask extends AsyncTask<Void, Void, Void> {

	final BaseActivity activity;

	DataLoadTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (new AppStateChecker().isLoggedIn()) {
			activity.syncUserData();
		}
		return null;
	}
}
