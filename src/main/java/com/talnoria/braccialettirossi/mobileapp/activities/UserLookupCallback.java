package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.helpers.social.FacebookUserEntity;

/**
 * Turns the lookup of a role's member into its group row, or an invite row when the member
 * could not be loaded, and hands it to the role's handler with what 0.
 */
class UserLookupCallback extends Handler {

	final InviteFriendInGroupActivity activity;
	final String role;
	final Handler roleHandler;

	UserLookupCallback(InviteFriendInGroupActivity activity, String role, Handler roleHandler) {
		super();
		this.activity = activity;
		this.role = role;
		this.roleHandler = roleHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			FacebookUserEntity member = (FacebookUserEntity) msg.obj;
			GroupItem item = member != null
					? new GroupItem(member.getPicture(), role, member.getUsername(), R.drawable.icon_ruolo, null)
					: activity.buildInviteRow(role);
			roleHandler.obtainMessage(0, item).sendToTarget();
		}
	}
}
