/*
 * Dialog button listener that leaves the quiz before it has started; once started is true, a click
 * does nothing.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;
import android.widget.ScrollView;

class QuizExitListener implements DialogInterface.OnClickListener {

	final QuizActivity activity;
	final ScrollView scrollView;
	
	QuizExitListener(QuizActivity activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!activity.started) {
			// exiting is set first so that QuizStartListener will not start the quiz after this
			// point.
			activity.exiting = true;
			dialog.cancel(); 
			scrollView.smoothScrollTo(0, 0);
			// The null check covers the case where no countdown exists yet; when one does exist,
			// it and its ticking sound are stopped before the activity finishes.
			if (activity.countDownTimer != null) {
				activity.countDownTimer.cancel();
				QuizActivity.timerSound.stop();
			}
			activity.finish();
		}
	}

}
