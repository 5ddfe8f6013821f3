package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.ProgressDialog;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultCallback;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultStatus;

/**
 * Result of joining a fan club: dismisses the progress dialog, then shows a server error or
 * stores the points the server gave and closes the screen.
 */
class SubscribeCallback extends ResultCallback {

	final FanclubSubscribeActivity activity;
	final ProgressDialog progressDialog;

	SubscribeCallback(FanclubSubscribeActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResult(int points, int totalPoints, ResultStatus resultStatus) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (resultStatus == ResultStatus.SERVER_ERROR) {
			activity.showInfoDialog(R.string.error_title, R.string.generic_server_error);
		} else if (resultStatus == ResultStatus.NO_ERROR) {
			activity.pointsService.updatePoints(points, totalPoints, "Fanclub");
			activity.finish();
		}
	}
}
