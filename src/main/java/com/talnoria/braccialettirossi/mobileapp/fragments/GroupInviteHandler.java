/*
 * Receives the reply to fetching the current user's group. On success it opens
 * InviteFriendInGroupActivity with that group and the Facebook id of the tapped leaderboard entry.
 * It reaches the fragment through listener.adapter.fragment and returns early once that fragment
 * has no activity. Message what 0 carries a MyGroup in obj, 500 shows a server-error toast, and
 * other codes are ignored.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.InviteFriendInGroupActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;

class GroupInviteHandler extends Handler {
	final ItemJoinClickListener listener;
	final LeaderboardEntry entry;

	GroupInviteHandler(ItemJoinClickListener listener, LeaderboardEntry entry) {
		this.listener = listener;
		this.entry = entry;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		MyGroup gruppo;

		// The reply may come after the user left the screen.
		if (listener.adapter.fragment.getActivity() == null)
			return;

		switch (message.what) {
		case 0:
			// A success reply must put a MyGroup in obj, or this cast throws ClassCastException.
			gruppo = (MyGroup) message.obj;

			Intent intent = new Intent(listener.adapter.fragment.getActivity(),
					InviteFriendInGroupActivity.class);
			intent.putExtra("GRUPPO", gruppo);
			intent.putExtra("FBID", entry.getFbId());
			listener.adapter.fragment.startActivity(intent);
			break;
		case 500:
			Toast.makeText(listener.adapter.fragment.getActivity(), listener.adapter.fragment.getString(R.string.server_error),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
