/*
 * Sets the prepared welcome text on the activity's txtWelcomeText view. ContestFragment builds the
 * styled text and posts this through runOnUiThread, so the view is changed on the UI thread.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.text.SpannableString;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;

class LoggedWelcomeRunnable implements Runnable {
	final ContestFragment fragment;
	final SpannableString welcomeText;

	LoggedWelcomeRunnable(ContestFragment fragment, SpannableString welcomeText) {
		this.fragment = fragment;
		this.welcomeText = welcomeText;
	}

	@Override
	public void run() {
		TextView txtWelcomeText = (TextView) fragment.getActivity().findViewById(R.id.txtWelcomeText);
		txtWelcomeText.setText(welcomeText);
	}
}
