package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.widget.AbsListView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * Triggers paged loads when the list reaches its top or bottom. It detaches itself while a request
 * runs, so only one load is in flight at a time.
 */
class FanclubLeaderboardScrollListener implements AbsListView.OnScrollListener {
	final FanclubLeaderboardFragment fragment;

	FanclubLeaderboardScrollListener(FanclubLeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

		// Entries are loaded only if the user has joined a fan club
		if (fragment.joinedFanclub) {
			boolean avoid = false;

			// Load up entries if this is possible and if user scrolls far enough up
			if (firstVisibleItem + visibleItemCount <= visibleItemCount && fragment.canLoadUp) {
				// Prevents a downward load in the same callback when the whole list fits on
				// screen.
				avoid = true;

				// Block the scroll listener
				fragment.listView.setOnScrollListener(null);

				final LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
				dialog.show();
				fragment.api.loadRanking(UserSession.getInstance().
						getJoinedFanclub().getId(), fragment.previousPlace, fragment.upLimit, 
						new PreviousPageHandler(this, dialog, this));

			}

			// Load down entries if this is possible and if user has scrolled down as much as possible 
			if (firstVisibleItem + visibleItemCount == totalItemCount && !avoid && fragment.canLoadDown) {
				fragment.listView.setOnScrollListener(null);
				final LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
				dialog.show();
				fragment.api.loadRanking(UserSession.getInstance().
						getJoinedFanclub().getId(), fragment.nextPlace, 100, 
						new NextPageHandler(this, dialog, this));
			}
		}
	}
}
