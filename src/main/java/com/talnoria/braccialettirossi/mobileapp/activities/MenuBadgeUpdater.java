package com.talnoria.braccialettirossi.mobileapp.activities;

import com.talnoria.braccialettirossi.mobileapp.adapters.NavigationItem;

/**
 * Shows or hides the "new" badge of a drawer row; run on the UI thread.
 */
class MenuBadgeUpdater implements Runnable {

	final NavigationContainerActivity activity;
	final int position;
	final boolean isNew;

	MenuBadgeUpdater(NavigationContainerActivity activity, int position, boolean isNew) {
		this.activity = activity;
		this.position = position;
		this.isNew = isNew;
	}

	@Override
	public void run() {
		NavigationItem item = activity.drawerAdapter.getItem(position);
		item.notifyVisible = isNew;
		activity.drawerAdapter.notifyDataSetChanged();
	}
}
