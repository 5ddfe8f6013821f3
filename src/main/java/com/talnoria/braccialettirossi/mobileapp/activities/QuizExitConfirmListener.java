/*
 * Dialog button listener that cancels the dialog, smooth-scrolls the quiz scroll view back to the
 * top and then finishes the quiz activity, without sending any score.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;
import android.widget.ScrollView;

class QuizExitConfirmListener implements DialogInterface.OnClickListener {

	final QuizActivity activity;
	final ScrollView scrollView;
	
	QuizExitConfirmListener(QuizActivity activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel(); 
		scrollView.smoothScrollTo(0, 0);
		activity.finish();
	}

}
