package com.talnoria.braccialettirossi.mobileapp.activities;

import android.widget.AbsListView;

/**
 * Remembers the first visible tweet, where the list is put back after loading more.
 */
class CommentScrollListener implements AbsListView.OnScrollListener {

	final CommentActivity activity;

	CommentScrollListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.scrollPosition = firstVisibleItem;
	}
}
