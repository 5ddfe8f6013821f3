package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;

/**
 * "Cancel" in the no-friends dialog: closes it and leaves the empty list.
 */
class NoFriendsCancelListener implements DialogInterface.OnClickListener {

	final FriendsListActivity activity;

	NoFriendsCancelListener(FriendsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
