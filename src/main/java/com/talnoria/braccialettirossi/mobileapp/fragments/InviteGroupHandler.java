package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.InviteFriendInGroupActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;

/**
 * Handler for the Invite button click to start the workflow to select the friend to invite.
 * 
 */
class InviteGroupHandler extends Handler {

	/** The clickListener. */
	final GroupInviteClickListener clickListener;
	/** The entry. */
	final LeaderboardEntry entry;
	
	/**
	 * Instantiates the handler.
	 * 
	 * @param clickListener the clickListener
	 * @param entry the entry to open
	 */
	InviteGroupHandler(GroupInviteClickListener clickListener, LeaderboardEntry entry) {
		super();
		this.clickListener = clickListener;
		this.entry = entry;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	
		// The reply may come after the user left the screen.
		if (clickListener.adapter.fragment.getActivity() == null)
			return;

		// Only codes 0 and 500 are handled, so any other result is dropped without telling the
		// user.
		switch (msg.what) {
		case 0: // Success
			// On success msg.obj must be a MyGroup, or this cast throws.
			MyGroup group = (MyGroup)msg.obj;
			
			// This runs when the response arrives, once the fragment is known to be attached.
			Intent myIntent = new Intent(clickListener.adapter.fragment.getActivity(), InviteFriendInGroupActivity.class);
			// The receiving activity reads these extras by key: the group as GRUPPO and the
			// invited user's Facebook id as FBID.
			myIntent.putExtra("GRUPPO", group);
			myIntent.putExtra("FBID", entry.getFbId());
			clickListener.adapter.fragment.startActivity(myIntent);
			break;
		case 500: // Fail
			Toast.makeText(clickListener.adapter.fragment.getActivity(), clickListener.adapter.fragment.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
}
