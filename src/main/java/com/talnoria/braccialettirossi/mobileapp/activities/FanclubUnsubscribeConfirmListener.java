/*
 * Click listener that starts the unsubscribe by calling unsubscribe on the screen it was built
 * with.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;

class FanclubUnsubscribeConfirmListener implements View.OnClickListener {

	final FanclubUnsubscribeActivity activity;

	FanclubUnsubscribeConfirmListener(FanclubUnsubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.unsubscribe();
	}
}
