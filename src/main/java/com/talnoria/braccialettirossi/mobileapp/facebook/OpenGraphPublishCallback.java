package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Reports success when the publish request completes without an error, and GENERIC_ERROR when
 * the response carries one.
 */
class OpenGraphPublishCallback implements GraphRequest.Callback {
    final FacebookManager manager;
    final OpenGraphCallback callback;

    OpenGraphPublishCallback(FacebookManager manager, OpenGraphCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        if (response.getError() != null) {
            callback.onError("GENERIC_ERROR");
        } else {
            callback.onSuccess();
        }
    }
}
