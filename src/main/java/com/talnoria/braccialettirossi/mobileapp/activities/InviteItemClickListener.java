package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;

/**
 * A tap on a free role (an invite row) asks to invite the user into that role.
 */
class InviteItemClickListener implements AdapterView.OnItemClickListener {

	final InviteFriendInGroupActivity activity;

	InviteItemClickListener(InviteFriendInGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupItem item = (GroupItem) parent.getItemAtPosition(position);
		// Only invite rows carry points.
		if (item.points != null) {
			activity.showInviteDialog(InviteFriendInGroupActivity.roleIds.get(item.text));
		}
	}
}
