/*
 * Cancel handler for the retweet dialog: closes it, then resets the intent's TESTO extra to the
 * hashtag plus a space, so a later tweet dialog starts from that text.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;

class RetweetCancelListener
	implements View.OnClickListener
{

	private final RetweetDialogFragment fragment;

	RetweetCancelListener(final RetweetDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		this.fragment.dismiss();
		String hashtag = this.fragment.getResources().getString(R.string.twitter_hashtag) + " ";
		this.fragment.getActivity().getIntent().putExtra("TESTO", hashtag);
	}

}
