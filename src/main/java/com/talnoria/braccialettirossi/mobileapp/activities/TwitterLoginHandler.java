package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.social.TimelineElement;

import java.util.List;

/**
 * TwitterHelper's replies to the comments screen: what 0 once the user is logged in (the Twitter
 * id is stored and the hashtag timeline asked for), what 2 with the timeline to show.
 */
class TwitterLoginHandler extends Handler {

	final CommentActivity activity;

	TwitterLoginHandler(CommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				activity.preferences.edit().putString("twitterId", activity.timelineHelper.getUserId()).commit();
				// The comment action is shown only with a stored twitterId.
				activity.supportInvalidateOptionsMenu();
				activity.isLoading = true;
				activity.timelineHelper.getTimeline(activity.getString(R.string.twitter_hashtag), String.valueOf(activity.page));
				break;
			case 2:
				activity.fillTimeline((List<TimelineElement>) msg.obj);
				break;
		}
	}
}
