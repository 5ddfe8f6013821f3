/*
 * Acts as both the button listener and the Handler that receives the group request's reply. One
 * object starts the fetch and handles its result on the thread where it was created.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;

/**
 * Invite button of a friend's profile: loads the user's group, then opens the choice of the role
 * to invite the friend into; 500 shows a toast.
 */
class InviteClickListener extends Handler implements View.OnClickListener {

	final FriendProfileActivity activity;

	InviteClickListener(FriendProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The group is looked up by the session user's Facebook id, not the friend's. The friend's
		// id goes into the intent later.
		new GroupInviteService().fetchGroup(UserSession.getInstance().getFbId(), this);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				Intent inviteIntent = new Intent(activity, InviteFriendInGroupActivity.class);
				// msg.obj is cast to MyGroup. Any what value other than 0 or 500 is ignored.
				inviteIntent.putExtra("GRUPPO", (MyGroup) msg.obj);
				inviteIntent.putExtra("FBID", activity.user.getFbId());
				activity.startActivity(inviteIntent);
				break;
			case 500:
				Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
