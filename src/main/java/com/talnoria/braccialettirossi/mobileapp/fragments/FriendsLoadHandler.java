package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.activities.FriendsListActivity;

/**
 * A handler for the friends data request.
 * Opens the friends list once the request succeeds.
 */
class FriendsLoadHandler extends Handler {

    /**
     * The click listener that started the request
     */
    final FriendsClickListener clickListener;

    /**
     * Constructor
     *
     * @param clickListener A reference to the FriendsClickListener object
     */
    FriendsLoadHandler(FriendsClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);

        // The reply may come after the user left the screen.
        if (this.clickListener.profileFragment.getActivity() == null)
            return;

        switch (msg.what) {
            // Only code 4 opens the friends list; any other result does nothing, so a failed fetch
            // gives no feedback.
            case 4:
                Intent friendsIntent = new Intent(this.clickListener.profileFragment.getActivity(), FriendsListActivity.class);
                this.clickListener.profileFragment.getActivity().startActivity(friendsIntent);
                break;
            default:
                break;
        }
    }
}
