/*
 * Click listener that finishes the given unsubscribe screen, closing it without unsubscribing.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;

class FanclubUnsubscribeCloseListener implements View.OnClickListener {

	final FanclubUnsubscribeActivity activity;
	
	FanclubUnsubscribeCloseListener(FanclubUnsubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
