/*
 * Handles the server's reply to a fan-club unsubscribe request: it closes the progress dialog,
 * then either shows a server-error dialog or records the returned points and closes the screen.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.ProgressDialog;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultCallback;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultStatus;

class FanclubUnsubscribeCallback extends ResultCallback {

	final FanclubUnsubscribeActivity activity;
	final ProgressDialog progressDialog;
	
	FanclubUnsubscribeCallback(FanclubUnsubscribeActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}	
	
	@Override
	public void onResult(int points, int totalPoints, ResultStatus resultStatus) {
		// A null or already closed dialog is skipped; any status other than the two below leaves
		// the screen open with no message.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (resultStatus == ResultStatus.SERVER_ERROR) {
			activity.showInfoDialog(R.string.error_title, R.string.generic_server_error);
		} else if(resultStatus == ResultStatus.NO_ERROR){
			// Points are stored under the "Fanclub" label before finishing, because pointsService
			// belongs to the activity.
			activity.pointsService.updatePoints(points, totalPoints, "Fanclub");
			activity.finish();
		}
	}
}
