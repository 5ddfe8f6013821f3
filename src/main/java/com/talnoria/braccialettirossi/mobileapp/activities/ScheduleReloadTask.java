/*
 * Background task for the splash screen. It gives the SchedulerManager singleton
 * BaseActivity.serverTime as its time offset and then has it reload the schedule.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.AsyncTask;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SchedulerManager;

/**
 * Same as ScheduleReadTask, but it calls reloadSchedule instead of readSchedule.
 */
class ScheduleReloadTask extends AsyncTask<Void, Void, Void> {

	final SplashScreenActivity activity;
	
	ScheduleReloadTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... args) {
		
		// The offset is set first, so it is in place when reloadSchedule runs.
		SchedulerManager.getInstance(activity).setTimeOffset(BaseActivity.serverTime);
		SchedulerManager.getInstance(activity).reloadSchedule(activity);
		
		return null;
	}

}
