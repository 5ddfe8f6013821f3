package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;

import java.util.List;

/**
 * Receives the first page of notifications and opens the notifications section with it; 500
 * shows a toast.
 */
class NotificationLoadCallback extends Handler {

	final NavigationContainerActivity activity;

	NotificationLoadCallback(NavigationContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				// NotificationsFragment reads the list from the activity when it is created.
				activity.entities = (List<Notification>) msg.obj;
				activity.showFragment(8, false);
				break;
			case 500:
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
