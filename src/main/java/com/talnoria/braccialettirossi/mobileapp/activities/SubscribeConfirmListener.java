package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;

/**
 * Starts the subscription to the selected fan club when the confirm button is tapped.
 */
class SubscribeConfirmListener implements View.OnClickListener {

	final FanclubSubscribeActivity activity;

	SubscribeConfirmListener(FanclubSubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.subscribe();
	}
}
