/*
 * Cancel handler for the tweet dialog: it only dismisses the dialog, sends no message and leaves
 * the intent extras as they are.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.view.View;

class TweetCancelListener
	implements View.OnClickListener
{

	private final TweetDialogFragment fragment;

	TweetCancelListener(final TweetDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		this.fragment.dismiss();
	}
}
