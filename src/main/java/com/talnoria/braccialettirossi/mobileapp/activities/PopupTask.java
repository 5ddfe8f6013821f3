package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.AsyncTask;

/**
 * Shows an in-app popup on the UI thread, whichever thread asked for it. The image id arrives as
 * text, "null" meaning no image.
 */
class PopupTask extends AsyncTask<String, Void, String[]> {

	final BaseActivity activity;

	PopupTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String[] doInBackground(String... params) {
		return params;
	}

	@Override
	protected void onPostExecute(String[] params) {
		Integer pushImg = params[0] == null || params[0].equals("null") ? null : Integer.valueOf(params[0]);
		activity.showPopup(pushImg, params[1]);
	}
}
