package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;

/**
 * The ClickListener for Login click.
 */
class GeneralLoginClickListener implements View.OnClickListener {

	/** The fragment linked to the click. */
	final GeneralLeaderboardFragment fragment;

	/**
	 * Instantiates the login click.
	 * 
	 * @param fragment the fragment
	 */
	GeneralLoginClickListener(GeneralLeaderboardFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {	
		// Set before starting the login so that onResume does not reset the list when control
		// returns to this fragment.
		fragment.loginRequested = true;
		((BaseActivity)fragment.getActivity()).fetchData(new LeaderboardLoginCallback(this));
	}
}
