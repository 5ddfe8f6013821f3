package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talnoria.helpers.logging.AppLogger;

/**
 * Receives the server time (what 0, obj the epoch seconds) asked by resetSyncTime and stores it.
 */
class SyncCallback extends Handler {

	final BaseActivity activity;

	SyncCallback(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			storeSystemTime(activity, (Long) msg.obj);
		} else {
			AppLogger.error("SyncCallback", "Ora del server non ricevuta: " + msg.what);
		}
	}

	/**
	 * The time goes to the "SyncTime" preferences (the scheduling and the current story read it)
	 * and to BaseActivity.serverTime (the time offset of the schedule read).
	 */
	static void storeSystemTime(Context context, long time) {
		context.getSharedPreferences("SyncTime", Context.MODE_PRIVATE).edit().putLong("time", time).commit();
		BaseActivity.serverTime = time;
	}
}
