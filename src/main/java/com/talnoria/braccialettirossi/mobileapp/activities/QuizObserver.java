package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Told by QuizManager (what 0) when a new quiz is unlocked; refreshes the drawer badge.
 */
class QuizObserver extends Handler {

	final NavigationContainerActivity activity;

	QuizObserver(NavigationContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.checkNewQuiz();
	}
}
