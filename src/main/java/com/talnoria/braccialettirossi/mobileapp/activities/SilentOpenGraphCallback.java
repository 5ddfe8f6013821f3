/*
 * Open Graph callback that ignores the outcome: neither success nor an error message leads to any
 * action or any message for the user.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.Activity;

import com.talnoria.braccialettirossi.mobileapp.facebook.OpenGraphCallback;

class SilentOpenGraphCallback implements OpenGraphCallback {

	final Activity activity;
	
	SilentOpenGraphCallback(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		// do nothing
		
	}

	@Override

	public void onError(String message) {
		// do nothing
	}

}
