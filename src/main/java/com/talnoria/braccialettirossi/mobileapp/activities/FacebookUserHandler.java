/*
 * Receives the loaded sender profile for the notification screen on the handler's thread. For what
 * 0 it stores the FacebookUserEntity from msg.obj as the activity's sender, calls
 * bindNotification, then dismisses the loading dialog; other what values are ignored.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

import com.talnoria.helpers.social.FacebookUserEntity;
import com.talnoria.helpers.ui.LoadingDialog;

class FacebookUserHandler extends Handler {
	
	final NotificationDetailsActivity activity;
	final LoadingDialog dialog;
	
	FacebookUserHandler(NotificationDetailsActivity activity, LoadingDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0:
			// sender is assigned before bindNotification is called, and the dialog is dismissed
			// only after binding.
			activity.sender = (FacebookUserEntity) msg.obj;
			activity.bindNotification();
			dialog.dismiss();
			break;

		}
	}

}
