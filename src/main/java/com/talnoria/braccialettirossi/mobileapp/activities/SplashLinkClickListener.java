/*
 * Click listener for the splash screen link. It records under the activity's linkFileName that the
 * link was clicked, then opens url in whatever app handles an ACTION_VIEW intent.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.model.helpers.AppHelper;

class SplashLinkClickListener implements View.OnClickListener {

	final SplashScreenActivity activity;
	/**
	 * The url is kept as given and parsed into a Uri on each click.
	 */
	final String url;
	
	SplashLinkClickListener(SplashScreenActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onClick(View v) {
		// Remember that the splash link was clicked
		AppHelper.getInstance(activity.getApplicationContext())
					.markSplashLinkClicked(activity.linkFileName);
	    // Redirect to splash link
    	Intent splashIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	activity.startActivity(splashIntent);
	}
	
}
