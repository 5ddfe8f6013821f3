/*
 * Handles the reply to sending the user's pending invitations. What 0 saves
 * BaseActivity.serverTime as "userInviteSyncTimestamp" in the shared preferences, logs the success
 * and has the UserManager reset its invitations. What 500 shows a server-error toast, and other
 * codes are ignored.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.logging.AppLogger;

class InviteSyncHandler extends Handler {

	final SharedPreferences preferences;
	final UserManager syncManager;
	final NavigationContainerActivity activity;
	
	InviteSyncHandler(NavigationContainerActivity activity, SharedPreferences preferences,
			UserManager syncManager) {
		super();
		this.activity = activity;
		this.preferences = preferences;
		this.syncManager = syncManager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
			case 0:
				// apply writes the preference asynchronously, so the call returns before the value
				// reaches disk.
				preferences.edit()
								.putLong("userInviteSyncTimestamp", BaseActivity.serverTime)
								.apply();
				AppLogger.log("invito", "invio successo");
				syncManager.resetInvitations();
				break;
				
			case 500:
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			break;		
				
		}
	}
	
}
