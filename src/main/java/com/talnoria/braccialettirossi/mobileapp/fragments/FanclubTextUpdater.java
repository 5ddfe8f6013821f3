/*
 * Runnable that sets the styled description text on the fragment's fan-club TextView;
 * onActivityCreated posts it through runOnUiThread.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.text.SpannableString;

class FanclubTextUpdater implements Runnable {
	final FanclubLeaderboardFragment fragment;
	final SpannableString text;

	FanclubTextUpdater(FanclubLeaderboardFragment fragment, SpannableString text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void run() {
		fragment.fanclubText.setText(text);
	}
}
