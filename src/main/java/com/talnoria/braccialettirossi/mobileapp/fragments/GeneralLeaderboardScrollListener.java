package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.widget.AbsListView;

import com.talnoria.helpers.ui.LoadingDialog;

/**
 * The OnScrollerListener linked to the leadearboard list to support the autoload feature.
 */
class GeneralLeaderboardScrollListener implements AbsListView.OnScrollListener {

	/** The fragment linked to the scrollListener. */
	final GeneralLeaderboardFragment fragment;
	
	/**
	 * Instantiates the OnScrollListener.
	 * 
	 * @param fragment the fragment
	 */
	GeneralLeaderboardScrollListener(GeneralLeaderboardFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean previosRankingRequest = false;
		int lastVisible = firstVisibleItem + visibleItemCount;
		// lastVisible <= visibleItemCount only holds when firstVisibleItem is 0, that is, at the
		// top of the list.
		if(lastVisible <= visibleItemCount && fragment.canLoadAbove){
			previosRankingRequest = true;
			// Each load detaches the listener first so repeated onScroll callbacks cannot start
			// duplicate fetches; the handler reattaches it.
			fragment.listView.setOnScrollListener(null);
			LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
			dialog.show();
			fragment.leaderboardService.fetchRanking(fragment.firstPlace, fragment.placesAbove, new GeneralPreviousPageHandler(this, dialog, this));
		}
		// Loading above takes priority; a below-load starts only when the last item is visible and
		// no above-load started in this callback.
		if(lastVisible == totalItemCount && !previosRankingRequest && fragment.canLoadBelow){
			fragment.listView.setOnScrollListener(null);
			LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
			dialog.show();
			// If the list is shorter than the screen, both conditions can hold at once, and only
			// the load above starts.
			fragment.leaderboardService.fetchRanking(fragment.lastPlace, 100, new LeaderboardLoadHandler(this, dialog, this));
		}
	}
}
