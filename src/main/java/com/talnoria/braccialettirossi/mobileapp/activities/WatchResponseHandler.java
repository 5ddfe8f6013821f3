/*
 * Handles the server reply to a watch-episode answer from the notification screen. What 0 shows a
 * success popup, updates the points with the "watch" kind and closes the screen. Code 500 shows a
 * server-error toast, codes 409 and 403 show dialogs that share the invite error title, and other
 * codes do nothing.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

import java.util.Map;

class WatchResponseHandler extends Handler {

	final NotificationActionListener listener;

	WatchResponseHandler(NotificationActionListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Map<String, Integer> serverRes = null;
		PointsManager manager = null;
		switch (msg.what) {
		case 0:
			// msg.obj is expected to be a map of integers, read by the keys "punti" and
			// "puntiTotali" and passed in that order to updatePoints.
			serverRes = (Map<String, Integer>) msg.obj;
				listener.activity.showPopupAsync(null,
						listener.activity.getString(R.string.notification_watch_success_text));
				
				manager = new PointsManager(listener.activity);
				manager.updatePoints(serverRes.get("punti"), serverRes.get("puntiTotali"),
						"watch");
				
				listener.activity.finish();
			break;
		case 500:
			Toast.makeText(listener.activity.getApplicationContext(), listener.activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			break;
		case 409:
			listener.activity.showInfoDialog(R.string.notification_invite_error_title,
					R.string.notification_watch_conflict_text);
			break;
		case 403:
			listener.activity.showInfoDialog(R.string.notification_invite_error_title,
					R.string.notification_watch_timeout_text);
			break;
		}
	}
	
}
