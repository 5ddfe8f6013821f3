package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;

/**
 * OK button of the "no episode" dialog: closes the dialog and leaves the story screen.
 */
class NoStoryOkListener implements DialogInterface.OnClickListener {

	final HistoryActivity activity;

	NoStoryOkListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
