/*
 * Links list scrolling to subscriber paging in FanclubHomeFragment through its shared page and
 * hasMore fields.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import com.talnoria.braccialettirossi.mobileapp.utils.paging.PagingScrollListener;

class ScrollPagingListener extends PagingScrollListener {
    final FanclubHomeFragment fragment;

    ScrollPagingListener(FanclubHomeFragment fanclubhomefragment) {
        fragment = fanclubhomefragment;
    }

    @Override
    protected void onLoadPage(int page) {
        // The page passed in is stored one higher, so page 1 leads to a request for page 2.
        fragment.page = page + 1;
        fragment.loadSubscribers();
    }

    @Override
    protected boolean hasMoreItems() {
        return fragment.hasMore;
    }
}
