/*
 * Starts a QR scan through the scan fragment whenever the scan button is clicked.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

class ScanButtonListener implements View.OnClickListener {
    final ScanFragment fragment;

    ScanButtonListener(ScanFragment scanfragment) {
        fragment = scanfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startScan();
    }
}
