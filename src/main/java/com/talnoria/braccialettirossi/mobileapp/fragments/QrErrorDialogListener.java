/*
 * Cancels the dialog shown for a number that matches no known QR code when its OK button is
 * pressed.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.DialogInterface;

class QrErrorDialogListener implements DialogInterface.OnClickListener {
    final ScanFragment fragment;

    QrErrorDialogListener(ScanFragment scanfragment) {
        fragment = scanfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
