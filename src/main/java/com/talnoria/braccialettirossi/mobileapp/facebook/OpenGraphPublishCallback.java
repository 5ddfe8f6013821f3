package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Reports success on every completion; the response, including any error, is not inspected.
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
        callback.onSuccess();
    }
}
