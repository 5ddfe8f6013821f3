package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;

/**
 * Confirm button of the invite dialog: invites the user into a role of the group and handles the
 * server's reply (0 sent, 409 role taken, 410 group limit reached, 412 the user holds another
 * role).
 */
class InviteConfirmListener extends Handler implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	final MyGroup group;
	final String fbId;
	final int role;

	/**
	 * From the friends list in invite mode: the role and group it was opened for.
	 */
	InviteConfirmListener(FriendsListActivity activity, String fbId) {
		this(activity, activity.group, fbId, activity.role);
	}

	InviteConfirmListener(BaseActivity activity, MyGroup group, String fbId, int role) {
		super();
		this.activity = activity;
		this.group = group;
		this.fbId = fbId;
		this.role = role;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new GroupInviteService().inviteToGroup(group.getGroupId(), fbId, role, this);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				// Marks the friend as invited, which the friends list tells on a later tap.
				activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean(fbId, true).apply();
				activity.showPopupAsync(null, activity.getString(R.string.status_update_alert_text));
				activity.finish();
				break;
			case 409:
				activity.showInfoDialog(R.string.notification_invite_role_occupied_title, R.string.notification_invite_role_occupied_text);
				break;
			case 410:
				activity.showInfoDialog(R.string.group_accept_max_limit_reached_title, R.string.group_accept_max_limit_reached_message);
				break;
			case 412:
				activity.showInfoDialog(R.string.notification_invite_other_role_title, R.string.notification_invite_other_role_text);
				break;
			default:
				activity.showInfoDialog(R.string.error_title, R.string.generic_server_error);
				break;
		}
	}
}
