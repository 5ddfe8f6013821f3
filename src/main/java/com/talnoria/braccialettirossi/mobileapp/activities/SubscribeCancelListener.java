/*
 * Click listener that finishes FanclubSubscribeActivity without calling subscribe, so no fan club
 * points are stored.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;

/**
 * Closes the subscribe screen without joining.
 */
class SubscribeCancelListener implements View.OnClickListener {

	final FanclubSubscribeActivity activity;

	SubscribeCancelListener(FanclubSubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
