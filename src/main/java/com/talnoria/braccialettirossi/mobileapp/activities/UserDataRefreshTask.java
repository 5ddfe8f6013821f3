package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.AsyncTask;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SchedulerManager;

/**
 * Same as UserDataSyncTask, but it calls reloadSchedule instead of readSchedule.
 */
class UserDataRefreshTask extends AsyncTask<Void, Void, Void> {

	final SplashScreenActivity activity;
	
	UserDataRefreshTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... args) {
		
		// The offset must be set before the reload so that the refreshed schedule uses the current
		// value.
		SchedulerManager.getInstance(activity).setTimeOffset(BaseActivity.serverTime);
		SchedulerManager.getInstance(activity).reloadSchedule(activity);
		
		return null;
	}

}
