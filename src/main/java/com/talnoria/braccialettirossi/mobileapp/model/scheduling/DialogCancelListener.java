package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the parent handler reference is not used.
 */
class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final ScoreResponseHandler parent;

    DialogCancelListener(ScoreResponseHandler scoreresponsehandler) {
        super();
        parent = scoreresponsehandler;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
