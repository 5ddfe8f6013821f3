/*
 * Applies the logged-out view state by hiding the score view and setting the prepared welcome
 * text, both looked up in the host activity. ContestFragment posts it with runOnUiThread when the
 * session is not logged in.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;

class UnloggedWelcomeRunnable implements Runnable {
	final ContestFragment fragment;
	final SpannableString welcomeText;

	UnloggedWelcomeRunnable(ContestFragment fragment, SpannableString welcomeText) {
		this.fragment = fragment;
		this.welcomeText = welcomeText;
	}

	@Override
	public void run() {

		// This first lookup is the score view, despite the variable name.
		TextView txtWelcomeText = (TextView) fragment.getActivity().findViewById(R.id.txtScore);
		txtWelcomeText.setVisibility(View.GONE);

		// The same variable is reused for the welcome view.
		txtWelcomeText = (TextView) fragment.getActivity().findViewById(R.id.txtWelcomeText);
		txtWelcomeText.setText(welcomeText);
	}

}
