/*
 * Resumes an Open Graph post after postOpenGraphAction had to log in for publish_actions. Every
 * failure, including a cancel or a permission that is still missing, becomes GENERIC_ERROR.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.talnoria.braccialettirossi.mobileapp.model.entities.UserEntity;
import com.facebook.AccessToken;

class OpenGraphLoginCallback implements ProfileCallback {
    final FacebookManager manager;
    final String path;
    /**
     * value holds the object URL and key the object type, as postOpenGraphAction passes them in.
     */
    final String value;
    final String key;
    final OpenGraphCallback callback;

    OpenGraphLoginCallback(FacebookManager manager, String path, String value, String key, OpenGraphCallback callback) {
        this.manager = manager;
        this.path = path;
        this.value = value;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UserEntity user) {
        // A successful login does not by itself show that publish_actions was granted, so it is
        // checked before posting.
        if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
            // Arguments are passed in FacebookManager's order: graph path, object URL, then
            // object type.
            manager.publishOpenGraphAction(path, value, key, callback);
        } else {
            callback.onError("GENERIC_ERROR");
        }
    }

    @Override
    public void onCancelled() {
        callback.onError("GENERIC_ERROR");
    }

    @Override
    public void onError(String error) {
        callback.onError("GENERIC_ERROR");
    }
}
