package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.AsyncTask;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SchedulerManager;

/**
 * Reads the schedule in the background. The time offset is set first because reading depends on
 * it.
 */
class ScheduleReadTask extends AsyncTask<Void, Void, Void> {
	
	final SplashScreenActivity activity;
	
	ScheduleReadTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	protected Void doInBackground(Void... args) {
		
		// serverTime is passed as the time offset, and InviteSyncHandler stores the same value
		// as a timestamp.
		SchedulerManager.getInstance(activity).setTimeOffset(BaseActivity.serverTime);
		SchedulerManager.getInstance(activity).readSchedule(activity);
		
		return null;
	}


}
