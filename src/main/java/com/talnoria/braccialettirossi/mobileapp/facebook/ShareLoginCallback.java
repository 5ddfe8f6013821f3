/*
 * Resumes a share after FacebookManager.share had to log in for publish_actions, holding the
 * activity and content until the login ends. The dialog is shown only if the permission is now
 * granted; every other outcome becomes GENERIC_ERROR.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import android.app.Activity;

import com.talnoria.braccialettirossi.mobileapp.model.entities.UserEntity;
import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;

class ShareLoginCallback implements ProfileCallback {
    final FacebookManager manager;
    /**
     * Held for the whole login, so the dialog opens on the same activity that started the share.
     */
    final Activity activity;
    final ShareLinkContent content;
    final ShareCallback shareCallback;

    ShareLoginCallback(FacebookManager manager, Activity activity, ShareLinkContent content, ShareCallback shareCallback) {
        this.manager = manager;
        this.activity = activity;
        this.content = content;
        this.shareCallback = shareCallback;
    }

    @Override
    public void onSuccess(UserEntity user) {
        // A successful login does not by itself show that publish_actions was granted, so it is
        // checked first.
        if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
            manager.showShareDialog(activity, content, shareCallback);
        } else {
            shareCallback.onError("GENERIC_ERROR");
        }
    }

    @Override
    public void onCancelled() {
        shareCallback.onError("GENERIC_ERROR");
    }

    @Override
    public void onError(String error) {
        shareCallback.onError("GENERIC_ERROR");
    }
}
