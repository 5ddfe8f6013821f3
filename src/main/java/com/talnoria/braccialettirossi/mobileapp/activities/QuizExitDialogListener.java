/*
 * Cancels its dialog, scrolls the quiz scroll view smoothly to the top and finishes the quiz
 * activity; it stops no timer and sends no score.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;
import android.widget.ScrollView;

class QuizExitDialogListener implements DialogInterface.OnClickListener {

	final QuizActivity activity;
	final ScrollView scrollView;
	
	QuizExitDialogListener(QuizActivity activity, ScrollView scrollView) {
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
