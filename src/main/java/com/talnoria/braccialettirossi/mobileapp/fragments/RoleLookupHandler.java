/*
 * Links UserManager's friend lookup to a role's row handler. On a what 0 reply it builds a member
 * row from the user's picture and username, or an invite row when no user came back. It forwards
 * that row as a what 0 message to the role handler, so every lookup ends by replacing the
 * placeholder. Replies that arrive after the fragment has left its activity are dropped.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.helpers.social.FacebookUserEntity;

class RoleLookupHandler extends Handler {

	private final String role;
	private final MyGroupFragment fragment;
	private final Handler handler;

	RoleLookupHandler(MyGroupFragment fragment, String role, Handler callbackHandler) {
		super();
		this.fragment = fragment;
		this.role = role;
		this.handler = callbackHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The reply may come after the user left the screen.
		if (fragment.getActivity() == null)
			return;

		switch (msg.what) {
		case 0:
			FacebookUserEntity userInfo = (FacebookUserEntity) msg.obj;
			if (userInfo != null) {
				GroupItem item = new GroupItem(userInfo.getPicture(), role, userInfo.getUsername(), R.drawable.icon_ruolo, null);

				handler.obtainMessage(0, item).sendToTarget();
			} else {
				handler.obtainMessage(0, fragment.createInviteRow(role)).sendToTarget();
			}
			break;
		default:
			break;
		}
	}
}
