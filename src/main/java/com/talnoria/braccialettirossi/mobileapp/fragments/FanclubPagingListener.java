package com.talnoria.braccialettirossi.mobileapp.fragments;

import com.talnoria.braccialettirossi.mobileapp.utils.paging.PagingScrollListener;

/**
 * Loads the next fanclub page while the fragment reports more items.
 */
class FanclubPagingListener extends PagingScrollListener {
    final FanclubListFragment fragment;

    FanclubPagingListener(FanclubListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onLoadPage(int page) {
        // The listener passes the last page the list holds
        fragment.page = page + 1;
        fragment.loadFanclubs();
    }

    @Override
    protected boolean hasMoreItems() {
        return fragment.hasMore;
    }
}
