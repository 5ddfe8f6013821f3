package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.AsyncTask;

/**
 * Runs right before ScheduleReadTask/ScheduleReloadTask on the same serial executor and sets the
 * server time they pass to the scheduling as its time offset.
 */
class SplashPrepareTask extends AsyncTask<Void, Void, Void> {

	final SplashScreenActivity activity;

	SplashPrepareTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SystemTimeTask.loadSystemTime(activity.getApplicationContext());
		return null;
	}
}
