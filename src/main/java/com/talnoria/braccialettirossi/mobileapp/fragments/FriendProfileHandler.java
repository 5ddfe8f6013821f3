package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.FriendProfileActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;

/**
 * The Handler for the profile request.
 */
class FriendProfileHandler extends Handler {

	/** The clickListener. */
	final FriendItemClickListener clickListener;
	/** The entry. */
	final LeaderboardEntry entry;
	
	/**
	 * Instantiates the FriendProfileHandler.
	 * 
	 * @param friendItemClickListener the clickListener
	 * @param entry the entry
	 */
	FriendProfileHandler(FriendItemClickListener friendItemClickListener, LeaderboardEntry entry) {
		super();
		this.clickListener = friendItemClickListener;
		this.entry = entry;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// The reply may come after the user left the screen.
		if (clickListener.fragment.getActivity() == null)
			return;
	
		// Only codes 0 and 500 are handled; any other result is dropped without feedback.
		switch (msg.what) {
			case 0: // Success 
				// On success msg.obj must be a User, or this cast throws.
				User user = (User)msg.obj;							// Get the user profile
				// If the profile has a null or empty username, the name from the leaderboard row
				// is used so the profile screen still shows a name.
				if(user.getUsername()==null || user.getUsername().equalsIgnoreCase("")){
					user.setUsername(entry.getUsername());
				}
				Intent myIntent = new Intent(clickListener.fragment.getActivity(), FriendProfileActivity.class);
				myIntent.putExtra("USER", user);
				// The picture URL is built from the Graph API picture endpoint, using the entry's
				// Facebook id and asking for the large size.
				myIntent.putExtra("PICTURE", "https://graph.facebook.com/" + entry.getFbId() + "/picture?type=large");
				clickListener.fragment.startActivity(myIntent);
				break;
			case 500: // Fail
				Toast.makeText(clickListener.fragment.getActivity(), clickListener.fragment.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
