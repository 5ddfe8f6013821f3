/*
 * Maps share dialog outcomes to ShareCallback. A post id means SUCCESS, a result without one or a
 * cancel means CANCELED, and an SDK error becomes GENERIC_ERROR.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class ShareDialogCallback implements FacebookCallback<Sharer.Result> {
    final FacebookManager manager;
    final ShareCallback shareCallback;

    ShareDialogCallback(FacebookManager manager, ShareCallback shareCallback) {
        this.manager = manager;
        this.shareCallback = shareCallback;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        this.handleResult(result);
    }

    public void handleResult(Sharer.Result result) {
        // A success result without a post id is treated like a cancel, so SUCCESS is reported only
        // when the id is present.
        if (result.getPostId() != null) {
            shareCallback.onResult("SUCCESS");
        } else {
            shareCallback.onResult("CANCELED");
        }
    }

    @Override
    public void onCancel() {
        shareCallback.onResult("CANCELED");
    }

    @Override
    public void onError(FacebookException error) {
        shareCallback.onError("GENERIC_ERROR");
    }
}
