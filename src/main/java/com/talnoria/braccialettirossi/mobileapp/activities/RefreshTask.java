package com.talnoria.braccialettirossi.mobileapp.activities;

/**
 * Periodic job of BaseActivity.startPeriodicRefresh: keeps the server time current while the app
 * runs, so the current story and the return-from-background splash check follow the clock.
 */
class RefreshTask implements Runnable {

	final BaseActivity activity;

	RefreshTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SystemTimeTask.fetchSystemTime(activity.getApplicationContext());
	}
}
