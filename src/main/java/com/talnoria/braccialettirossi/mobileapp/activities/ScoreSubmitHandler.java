package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Answer of a score submission whose caller has nothing left to do: the QR code points
 * (CodiceEsattoActivity) and the share points (FbShareCallback, TwitterShareHandler). The codes
 * are 0 done, 412 refused and 500 error; PointsManager has already applied the points and shown
 * any popup or dialog.
 */
class ScoreSubmitHandler extends Handler {

	final BaseActivity activity;

	ScoreSubmitHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			default: {
				// nothing important is done here
				break;
			}
		}
	}
}
