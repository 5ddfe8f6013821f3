/*
 * Handles the server reply to accepting a group invite, reaching the notification screen through
 * the listener's activity. What 0 shows a success popup, updates the points with the "group" kind
 * and closes the screen. Codes 500, 409, 410 and 412 each show their own title and text dialog,
 * and any other code does nothing.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

import java.util.Map;

class InviteResponseHandler extends Handler {
	
	final NotificationActionListener listener;

	InviteResponseHandler(NotificationActionListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		PointsManager manager = null;
		switch (msg.what) {
		case 0:
			
			// msg.obj is expected to be a map of integers, read by the keys "punti" and
			// "puntiTotali" and passed in that order to updatePoints.
			Map<String, Integer> serverRes = (Map<String, Integer>) msg.obj; 
			listener.activity.showPopupAsync(null,
											listener.activity.getString(R.string.notification_invite_success));
			
			manager = new PointsManager(listener.activity);				
			manager.updatePoints(serverRes.get("punti"), serverRes.get("puntiTotali"),
					"group");
			
			// The screen closes only on success; on each error code it stays open while the dialog
			// is shown.
			listener.activity.finish();
			break;
			
			
		case 500:
			listener.activity.showInfoDialog(R.string.notification_invite_error_title,
					R.string.notification_invite_error_text);
			break;
		case 409:
			listener.activity.showInfoDialog(R.string.notification_invite_role_occupied_title,
					R.string.notification_invite_role_occupied_text);
			break;
		case 410:
			listener.activity.showInfoDialog(	R.string.group_accept_max_limit_reached_title,
												R.string.group_accept_max_limit_reached_message);
			break;
		case 412:
			listener.activity.showInfoDialog(R.string.notification_invite_other_role_title,
					R.string.notification_invite_other_role_text);
			break;

		}
	}

}
