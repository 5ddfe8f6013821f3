/*
 * Click listener that cancels whichever dialog reports the click; ScoreResponseHandler attaches it
 * to the OK button of its alert for a 412 reply.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final ScoreResponseHandler parent;

    DialogCancelListener(ScoreResponseHandler scoreResponseHandler) {
        super();
        parent = scoreResponseHandler;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
