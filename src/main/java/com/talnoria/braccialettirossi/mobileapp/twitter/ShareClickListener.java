/*
 * Share button handler for the comment dialog: shows the loading dialog, then sets up the shared
 * TwitterHelper with ShareHandler as its reply handler and the share callback, and starts login.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.annotation.SuppressLint;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.social.TwitterHelper;
import com.talnoria.helpers.ui.LoadingDialog;

class ShareClickListener
	implements View.OnClickListener
{

	/**
	 * These fields are package-visible so ShareHandler can read the fragment, progressDialog, type
	 * and url.
	 */
	final CommentDialogFragment fragment;
	final LoadingDialog progressDialog;
	final String type;
	final String url;

	ShareClickListener(final CommentDialogFragment fragment, final LoadingDialog progressDialog, final String type, final String url)
	{
		this.fragment = fragment;
		this.progressDialog = progressDialog;
		this.type = type;
		this.url = url;
	}

	@SuppressLint("HandlerLeak")
	public void onClick(View v)
	{
		// The loading dialog stays up until ShareHandler dismisses it on message 1.
		this.progressDialog.show();
		this.fragment.twitterHelper = TwitterHelper.getInstance();
		this.fragment.twitterHelper.setActivity(this.fragment.dialog.getOwnerActivity(), new ShareHandler(this));
		this.fragment.twitterHelper.setCallback("oauth://t4jShare");
		this.fragment.twitterHelper.setKeyAndSecret(this.fragment.getResources().getString(R.string.twitter_oauth_consumer_key), this.fragment.getResources().getString(R.string.twitter_oauth_consumer_secret));
		this.fragment.twitterHelper.doLogin();
	}
}
