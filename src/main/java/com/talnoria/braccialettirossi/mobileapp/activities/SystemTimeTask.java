package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.logging.AppLogger;
import com.talnoria.helpers.rest.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;

/**
 * Sets the server time inside doInBackground: the screen that starts it waits on the UI thread
 * until the task is done, so no result may depend on the UI thread.
 */
class SystemTimeTask extends AsyncTask<Void, Void, Void> {

	final BaseActivity activity;

	SystemTimeTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		loadSystemTime(activity.getApplicationContext());
		return null;
	}

	/**
	 * Asks the server time; without a reply the last stored sync time is used, or else the
	 * device clock, so that a time is always set.
	 */
	static void loadSystemTime(Context context) {
		if (!fetchSystemTime(context)) {
			long stored = context.getSharedPreferences("SyncTime", Context.MODE_PRIVATE).getLong("time", 0);
			BaseActivity.serverTime = stored != 0 ? stored : System.currentTimeMillis() / 1000;
		}
	}

	/**
	 * GET serverPath + systemTime, answered {"time": epoch seconds}, waiting for the reply; stores
	 * it as SyncCallback does. Runs off the UI thread only.
	 */
	static boolean fetchSystemTime(Context context) {
		String url = context.getString(R.string.serverPath) + context.getString(R.string.systemTime);
		try {
			Object reply = new RestClient(new Handler(Looper.getMainLooper()))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GET", url, new JSONObject(), false,
							context.getString(R.string.server_apy_key), null)
					.get();
			SyncCallback.storeSystemTime(context, new JSONObject(String.valueOf(reply)).getLong("time"));
			return true;
		} catch (InterruptedException | ExecutionException | JSONException e) {
			AppLogger.error("SystemTimeTask", "Ora del server non disponibile: " + e);
			return false;
		}
	}
}
