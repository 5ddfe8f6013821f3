package com.talnoria.braccialettirossi.mobileapp.activities;

import com.talnoria.braccialettirossi.mobileapp.R;

/**
 * Pull-down on the comments list: loads the first page of the timeline again.
 */
class CommentRefreshTask implements Runnable {

	final CommentActivity activity;

	CommentRefreshTask(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.page = 1;
		activity.isLoading = true;
		activity.timelineHelper.getTimeline(activity.getString(R.string.twitter_hashtag), String.valueOf(activity.page));
	}
}
