package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Told by SurveyManager (what 0) when a new survey is unlocked; refreshes the drawer badge.
 */
class SurveyObserver extends Handler {

	final NavigationContainerActivity activity;

	SurveyObserver(NavigationContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.checkNewSurvey();
	}
}
