/*
 * Recomputes connectivity on each broadcast and stores it in a static flag that all BaseActivity
 * screens share.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps BaseActivity.connected in step with the active network; registered by every screen for
 * CONNECTIVITY_ACTION.
 */
class ConnectivityReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	ConnectivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network (null) counts as disconnected; otherwise the active network must
		// report isConnected().
		BaseActivity.connected = network != null && network.isConnected();
	}
}
