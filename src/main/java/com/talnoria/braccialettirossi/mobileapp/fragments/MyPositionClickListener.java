/*
 * Handles the "go to my position" button: it shows a LoadingDialog and asks the ranking service
 * for the user's position, and MyPositionHandler dismisses the dialog and applies the reply.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.helpers.ui.LoadingDialog;

class MyPositionClickListener implements View.OnClickListener {
	final FanclubLeaderboardFragment fragment;

	MyPositionClickListener(FanclubLeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
		dialog.show();
		fragment.api.loadMyPosition(new MyPositionHandler(this, dialog));
	}
}
