package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;

/**
 * Receives the session user's profile (what 0, a User in obj) and shows its joined-groups count
 * on the stats screen. An error (what 500) leaves the text as it is.
 */
class GroupsCountHandler extends Handler {

	final StatsActivity activity;
	final String[] holder;

	GroupsCountHandler(StatsActivity activity, String[] holder) {
		super();
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 0: {
				User user = (User) msg.obj;
				holder[0] = String.valueOf(user.getJoinedGroupsCount());
				activity.groupsTotal.setText(String.format(activity.getString(R.string.stats_gruppi_totali), holder[0]));
				break;
			}
			default: {
				break;
			}
		}
	}
}
