package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.helpers.social.FacebookUserEntity;

/**
 * Opens the profile of a friend who uses the app once it is fetched (what 0 with the User); 500
 * shows a toast.
 */
class InstalledFriendCallback extends Handler {

	final FriendsListActivity activity;
	final FacebookUserEntity friend;

	InstalledFriendCallback(FriendsListActivity activity, FacebookUserEntity friend) {
		super();
		this.activity = activity;
		this.friend = friend;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				User user = (User) msg.obj;
				// The profile screen needs a name: the Facebook one stands in for an empty username.
				if (user.getUsername() == null || user.getUsername().equalsIgnoreCase("")) {
					user.setUsername(friend.getUsername());
				}
				Intent profileIntent = new Intent(activity, FriendProfileActivity.class);
				profileIntent.putExtra("USER", user);
				profileIntent.putExtra("PICTURE", friend.getPicture());
				activity.startActivity(profileIntent);
				break;
			case 500:
				Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
