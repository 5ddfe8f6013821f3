/*
 * Tweet button handler: sets up the shared TwitterHelper singleton with TweetHandler for its
 * replies, then starts login. TweetHandler posts the typed text once the token arrives.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.annotation.SuppressLint;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.social.TwitterHelper;

class TweetClickListener
	implements View.OnClickListener
{

	final TweetDialogFragment fragment;

	TweetClickListener(final TweetDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@SuppressLint("HandlerLeak")
	public void onClick(View v)
	{
		// creo il twitter helper
		this.fragment.twitterHelper = TwitterHelper.getInstance();
		// imposto l'handler che riceve le risposte
		this.fragment.twitterHelper.setActivity(this.fragment.dialog.getOwnerActivity(), new TweetHandler(this));
		// Uses the same callback as the retweet flow, not the comment dialog's share callback.
		this.fragment.twitterHelper.setCallback("oauth://t4jConnect");

		// inizializzo la comunicazione verso twitter impostando le due chiavi
		this.fragment.twitterHelper.setKeyAndSecret(this.fragment.getResources().getString(R.string.twitter_oauth_consumer_key), this.fragment.getResources().getString(R.string.twitter_oauth_consumer_secret));
		// Login is called only after the handler, callback and keys are all set on the helper.
		this.fragment.twitterHelper.doLogin();

	}

}
