/*
 * Retweet button handler: sets up the shared TwitterHelper singleton and starts its login, with
 * RetweetLoginHandler receiving the replies that carry out the retweet.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.annotation.SuppressLint;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.social.TwitterHelper;

class RetweetClickListener
	implements View.OnClickListener
{

	final RetweetDialogFragment fragment;

	RetweetClickListener(final RetweetDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@SuppressLint("HandlerLeak")
	public void onClick(View v)
	{
		// The helper is kept on the fragment so RetweetLoginHandler can reach it, along with the
		// tweet id, through this listener's fragment field.
		this.fragment.twitterHelper = TwitterHelper.getInstance();
		this.fragment.twitterHelper.setActivity(this.fragment.dialog.getOwnerActivity(), new RetweetLoginHandler(this));
		this.fragment.twitterHelper.setCallback("oauth://t4jConnect");
		this.fragment.twitterHelper.setKeyAndSecret(this.fragment.getResources().getString(R.string.twitter_oauth_consumer_key), this.fragment.getResources().getString(R.string.twitter_oauth_consumer_secret));
		// Login is started last, after the handler, callback and keys are all set on the helper.
		this.fragment.twitterHelper.doLogin();
	}

}
