/*
 * Closes the dialog shown when the scanned text holds no numeric code, by cancelling it from its
 * OK button, the dialog's only way out.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.DialogInterface;

class ParseErrorDialogListener implements DialogInterface.OnClickListener {
    final ScanFragment fragment;

    ParseErrorDialogListener(ScanFragment scanfragment) {
        fragment = scanfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
