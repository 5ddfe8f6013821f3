/*
 * Receives the reply to a friend-profile fetch. On success it opens FriendProfileActivity with the
 * fetched User and a large-size Facebook Graph picture address built from the entry's id. The
 * handler is built in GeneralFriendItemClickListener on the UI thread, and its no-argument Handler
 * constructor ties it to that thread's looper. Message what 0 carries the User in obj, 500 shows a
 * server-error toast, and other codes are ignored.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.FriendProfileActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;

class GeneralFriendProfileHandler extends Handler {
	final GeneralFriendItemClickListener listener;
	final LeaderboardEntry entry;

	GeneralFriendProfileHandler(GeneralFriendItemClickListener listener, LeaderboardEntry entry) {
		this.listener = listener;
		this.entry = entry;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// The reply may come after the user left the screen.
		if (listener.fragment.getActivity() == null)
			return;
        User friend;
        
		switch(message.what){
		case 0:
			// A success reply must put a User in obj, or this cast throws ClassCastException.
			friend = (User) message.obj;
			// A null or empty username on the fetched user is replaced by the name shown in the
			// leaderboard entry.
			if(friend.getUsername()==null || friend.getUsername().equalsIgnoreCase("")){
				friend.setUsername(entry.getUsername());
			}
			Intent intent = new Intent(listener.fragment.getActivity(), FriendProfileActivity.class);
			intent.putExtra("USER", friend);
			intent.putExtra("PICTURE", "https://graph.facebook.com/"+entry.getFbId()+"/picture?type=large");
			listener.fragment.startActivity(intent);
			break;
		case 500:
			Toast.makeText(listener.fragment.getActivity(), listener.fragment.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
