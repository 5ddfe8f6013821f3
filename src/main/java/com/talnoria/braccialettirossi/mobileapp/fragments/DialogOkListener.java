/*
 * Closes the leaderboard info dialog when its positive button is clicked, by cancelling the dialog
 * passed to onClick.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final FanclubLeaderboardFragment fragment;

	DialogOkListener(FanclubLeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
