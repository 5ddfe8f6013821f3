package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.widget.AbsListView;

import com.talnoria.helpers.logging.AppLogger;

/**
 * The scroll listener for the notifications fragment
 */
class NotificationsScrollListener implements AbsListView.OnScrollListener {

    /**
     * A reference to the fragment
     */
    final NotificationsFragment fragment;

    /**
     * Stops the scroll event from loading too many pages
     */
    boolean canLoadMore;

    /**
     * Constructor
     *
     * @param fragment A reference to the fragment
     */
    NotificationsScrollListener(NotificationsFragment fragment) {
        this.fragment = fragment;
        this.canLoadMore = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the end of the list, i.e. firstVisibleItem >=
        // totalItemCount - visibleItemCount. Example: 20 items, 8 visible, first visible 12.
        if (!((totalItemCount - visibleItemCount) > firstVisibleItem)) {
            // Allows one fetch per listener; populateList installs a fresh listener after each
            // page, which opens the gate again, and a failed page reopens this one.
            if(canLoadMore) {
                canLoadMore = false;
                if (!this.fragment.allLoaded) {
                    this.fragment.pageNumber++;

                    try {
                        // Any exception from showing the dialog is swallowed so the fetch still
                        // goes ahead.
                        this.fragment.progressDialog.show();
                    } catch (Exception ex) {
                    }

                    this.fragment.fetchPage();
                    this.fragment.adapter.notifyDataSetChanged();
                    // Last visible row, reapplied by populateList once the new page is in.
                    // Example: first 12 plus 8 visible gives 19.
                    this.fragment.listPosition = firstVisibleItem + visibleItemCount - 1;

                    AppLogger.d("Notifiche", "page num " + this.fragment.pageNumber);
                    AppLogger.d("Notifiche", "starting " + this.fragment.listPosition);
                }
            }
        }
    }
}
