package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Told by StoryManager when a story section is unlocked (what 0) or a story ends (what 1);
 * rechecks the current story, its drawer badge and its Open Graph post.
 */
class StoryObserver extends Handler {

	final NavigationContainerActivity activity;

	StoryObserver(NavigationContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.checkStoryOpenGraph();
	}
}
