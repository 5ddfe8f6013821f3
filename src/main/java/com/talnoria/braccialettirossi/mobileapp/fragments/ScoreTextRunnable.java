/*
 * Shows the score view in the normal typeface. Only when UserSession reports the user as enrolled
 * does it fill the view with the points; otherwise the view keeps whatever text it already had.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

class ScoreTextRunnable implements Runnable {
	final ContestFragment fragment;
	final TextView scoreView;

	ScoreTextRunnable(ContestFragment fragment, TextView scoreView) {
		this.fragment = fragment;
		this.scoreView = scoreView;
	}

	@Override
	public void run() {
		scoreView.setVisibility(View.VISIBLE);
		if(UserSession.getInstance().getIscritto())
		{
			// The points are turned into text first; for example, 120 becomes "120".
			scoreView.setText(String.valueOf(UserSession.getInstance().getPunti()));
		}
		scoreView.setTypeface(ApplicationSingleton.getApplication().getNormal());
	}
}
