/*
 * Click listener for a notification's action button. It picks the request by the activity's type,
 * compared without regard to case: "invite" sends an invite acceptance and
 * "question_watch_episode" sends a watch reply, both using the session user's Facebook id and the
 * notification id.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

class NotificationActionListener implements View.OnClickListener {

	final NotificationDetailsActivity activity;
	
	NotificationActionListener(NotificationDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// type must not be null; any other type value makes the click do nothing.
		if (activity.type.equalsIgnoreCase("invite"))
			// accept invitation
			activity.notificationStore.sendInvite(UserSession.getInstance().getFbId(), 
					activity.id, 
					new InviteResponseHandler(this));
		else if (activity.type.equalsIgnoreCase("question_watch_episode"))
			// watch invitation
			activity.notificationStore.sendWatch(UserSession.getInstance().getFbId(), 
					activity.id, 
					new WatchResponseHandler(this));
	}
	
}
