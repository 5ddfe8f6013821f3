package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.helpers.ui.LoadingDialog;

/**
 * The clickListener for the "Go to my position" button during the Leaderboard navigation.
 */
class GeneralMyPositionClickListener implements View.OnClickListener {

	/** The fragment linked to the click. */
	final GeneralLeaderboardFragment fragment;
	
	/**
	 * Instantiates the MyPositionClickListener.
	 * 
	 * @param fragment the fragment
	 */
	GeneralMyPositionClickListener(GeneralLeaderboardFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
		dialog.show();
		// The loading dialog is passed to the handler, which dismisses it when any result arrives.
		fragment.leaderboardService.fetchMyPosition(new MyPositionLoadHandler(this, dialog));
	}
}
