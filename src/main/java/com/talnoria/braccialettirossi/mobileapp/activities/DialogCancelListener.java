/*
 * Dialog button listener that cancels the dialog it belongs to, whatever button was pressed;
 * onClick does not use the stored activity.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.Activity;
import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final Activity activity;
	
	DialogCancelListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
