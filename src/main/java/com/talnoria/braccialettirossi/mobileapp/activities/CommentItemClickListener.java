/*
 * Copies the tapped tweet's fields onto CommentActivity's own intent just before the dialog is
 * shown, so each tap overwrites the extras left by the previous one.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.twitter.RetweetDialogFragment;
import com.talnoria.helpers.social.TimelineElement;

/**
 * A tapped tweet opens the reply/retweet dialog, which reads the tweet from the activity's intent.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

	final CommentActivity activity;

	CommentItemClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header is the list's first row.
		TimelineElement tweet = activity.adapter.getItem(position - ((ListView) parent).getHeaderViewsCount());

		// The extras must be in place before show(), because the dialog looks them up on this same
		// intent rather than receiving arguments.
		activity.getIntent().putExtra("TWEET_BODY", tweet.getBody());
		activity.getIntent().putExtra("TWEET_NAME", tweet.getUserName());
		activity.getIntent().putExtra("TWEET_SCREEN_NAME", tweet.getUserScreenName());
		// The user's own screen name comes from the timeline helper, not from the tweet, and gets
		// its "@" prefix here.
		activity.getIntent().putExtra("TWEET_MY_SCREEN_NAME", "@" + activity.timelineHelper.getUserScreenName());
		activity.getIntent().putExtra("TWEET_PROFILE_IMAGE", tweet.getProfileImage());
		activity.getIntent().putExtra("TWEET_TIME", tweet.getTime());
		// Stored as a primitive long, so the dialog has to read it with getLongExtra.
		activity.getIntent().putExtra("TWEET_ID", tweet.getStatusId().longValue());

		new RetweetDialogFragment().show(activity.getSupportFragmentManager(), "retweet dialog");
	}
}
