/*
 * Jumps the leaderboard back to the top. It resets the paging counters, detaches the scroll
 * listener, and requests 100 entries from place 1, with an UpHandler applying the reply. The
 * action button switches back to the my-position action and upward loading is turned off, since
 * nothing lies above place 1.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.ui.LoadingDialog;

class UpClickListener implements View.OnClickListener {
	final FanclubLeaderboardFragment fragment;

	UpClickListener(FanclubLeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.nextPlace = 1;
		fragment.previousPlace = 1;
		fragment.upLimit = 0;

		fragment.listView.setOnScrollListener(null);

		fragment.canLoadDown = true;

		final LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
		dialog.show();
		fragment.api.loadRanking(UserSession.getInstance().
				getJoinedFanclub().getId(), fragment.nextPlace, 100, new UpHandler(this, dialog));

		fragment.leaderboardButton.setText(fragment.getString(R.string.leaderboard_go_my_position));
		fragment.leaderboardButton.setOnClickListener(fragment.myPositionClickListener);
		fragment.canLoadUp = false;
	}
}
