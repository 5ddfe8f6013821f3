package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;

/**
 * 
 * This class represents a View.OnClickListener object which sends a watch
 * request for the user's group and handles the response.
 * 
 */
class WatchButtonListener implements View.OnClickListener {

	final MyGroupFragment fragment;

	WatchButtonListener(MyGroupFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A new service is created per click, and nothing blocks repeated taps before the response
	 * arrives.
	 */
	public void onClick(View v) {
		// Send a "watch" message for the group
		GroupInviteService service = new GroupInviteService();
		service.watchEpisode(fragment.group.getGroupId(), new WatchResponseHandler(this));
	}
}
