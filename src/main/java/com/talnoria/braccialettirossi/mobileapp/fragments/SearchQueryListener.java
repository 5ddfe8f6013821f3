/*
 * Reloads the fanclub subscriber list from page 1 whenever the search text changes or is
 * submitted.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final FanclubHomeFragment fragment;

    SearchQueryListener(FanclubHomeFragment fanclubhomefragment) {
        fragment = fanclubhomefragment;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Hides the soft keyboard
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // On submit the keyboard is hidden first. The query is then set after resetSearch, which
        // leaves query untouched, so the order of those two steps does not matter.
        imm.hideSoftInputFromWindow(fragment.searchView.getWindowToken(), 0);

        fragment.searchSubmitted = true;
        fragment.resetSearch();
        fragment.query = text;
        fragment.loadSubscribers();

        // Returning true tells the SearchView the event was handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        fragment.query = text;
        fragment.resetSearch();
        fragment.loadSubscribers();

        return true;
    }
}
