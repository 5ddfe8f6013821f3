/*
 * Reply button handler: puts a reply draft into the activity intent's TESTO extra and opens a
 * TweetDialogFragment, which takes TESTO as its starting text.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.annotation.SuppressLint;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;

class ReplyClickListener
	implements View.OnClickListener
{

	private final RetweetDialogFragment fragment;

	ReplyClickListener(final RetweetDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@SuppressLint("HandlerLeak")
	public void onClick(View v)
	{

		// The draft is screen name, space, hashtag resource, space; for example, screen name ann
		// and hashtag #x give "ann #x ", with room to type after it.
		String reply = this.fragment.screenName + " " + this.fragment.getResources().getString(R.string.twitter_hashtag) + " ";

		this.fragment.getActivity().getIntent().putExtra("TESTO", reply);
		this.fragment.getActivity().getIntent().putExtra("RETWEET", false);
		DialogFragment twitterFragment = new TweetDialogFragment();
		twitterFragment.show(this.fragment.getActivity().getSupportFragmentManager(), "twitter dialog");

	}

}
