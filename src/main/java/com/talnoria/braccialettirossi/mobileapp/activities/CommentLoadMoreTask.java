package com.talnoria.braccialettirossi.mobileapp.activities;

import com.talnoria.braccialettirossi.mobileapp.R;

/**
 * Pull-up on the comments list: loads one page more of the timeline and keeps the scroll place.
 */
class CommentLoadMoreTask implements Runnable {

	final CommentActivity activity;

	CommentLoadMoreTask(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.page++;
		activity.restoreScroll = true;
		activity.isLoading = true;
		activity.timelineHelper.getTimeline(activity.getString(R.string.twitter_hashtag), String.valueOf(activity.page));
	}
}
