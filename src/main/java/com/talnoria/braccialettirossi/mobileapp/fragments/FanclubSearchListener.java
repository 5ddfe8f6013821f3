/*
 * Restarts the fanclub list from page 1 for the new query text, on every edit and on submit, by
 * calling resetSearch and then loadFanclubs on the fragment.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

/**
 * Reruns the fanclub search from page 1 on each edit and on submit.
 */
class FanclubSearchListener implements SearchView.OnQueryTextListener {
    final FanclubListFragment fragment;

    FanclubSearchListener(FanclubListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Hides the soft keyboard
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // On submit the keyboard is also hidden, using the search view the fragment stored when it
        // prepared its menu.
        imm.hideSoftInputFromWindow(fragment.searchView.getWindowToken(), 0);

        search(text);
        // Returning true tells SearchView the submit was handled, so its default search action
        // does not run.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        search(text);
        return true;
    }

    private void search(String text) {
        fragment.query = text;
        fragment.resetSearch();
        fragment.loadFanclubs();
    }
}
