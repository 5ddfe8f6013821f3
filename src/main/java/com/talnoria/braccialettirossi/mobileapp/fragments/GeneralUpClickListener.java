package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * The clickListener to go back on the top of the leaderboard list.
 */
class GeneralUpClickListener implements View.OnClickListener {

	/** The fragment linked to the click. */
	final GeneralLeaderboardFragment fragment;

	/**
	 * Instantiates the UpClickListener.
	 * 
	 * @param fragment the fragment
	 */
	GeneralUpClickListener(GeneralLeaderboardFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		fragment.lastPlace = 1;
		fragment.firstPlace = 1;
		fragment.placesAbove = 0;
		// The scroll listener is removed so that scrolling during the reload cannot start another
		// fetch; it is put back only when a non-empty page arrives.
		fragment.listView.setOnScrollListener(null);
		fragment.canLoadBelow = true;
		LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
		dialog.show();
		// The call uses lastPlace right after it is reset to 1, so the first 100 places are
		// requested.
		fragment.leaderboardService.fetchRanking(fragment.lastPlace, 100, new TopPageLoadHandler(this, dialog));
		fragment.positionButton.setText(fragment.getString(R.string.leaderboard_go_my_position));
		fragment.positionButton.setOnClickListener(fragment.myPositionClickListener);
		// The list now starts at place 1, so nothing above it can be loaded.
		fragment.canLoadAbove = false;
	}
}
