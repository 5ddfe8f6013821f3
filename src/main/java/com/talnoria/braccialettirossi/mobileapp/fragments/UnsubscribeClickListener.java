/*
 * Opens the unsubscribe screen for the fanclub currently held by FanclubHomeFragment when the
 * unsubscribe button is clicked.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

class UnsubscribeClickListener implements View.OnClickListener {
    final FanclubHomeFragment fragment;

    UnsubscribeClickListener(FanclubHomeFragment fanclubhomefragment) {
        fragment = fanclubhomefragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openUnsubscribe(fragment.fanclub);
    }
}
