/*
 * Handles the OK button of the dialog shown for an already scanned code by cancelling that dialog,
 * its only way to close.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.DialogInterface;

class CodeErrorDialogListener implements DialogInterface.OnClickListener {
    final ScanFragment fragment;

    CodeErrorDialogListener(ScanFragment scanfragment) {
        fragment = scanfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
