/*
 * Bridges the Graph /me response to a ProfileCallback. A non-null object is logged and parsed by
 * FacebookManager.parseProfile, and either a null object or a parse failure yields GENERIC_ERROR.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.talnoria.braccialettirossi.mobileapp.model.entities.UserEntity;
import com.talnoria.helpers.logging.AppLogger;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    final ProfileCallback callback;

    ProfileRequestCallback(ProfileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted(JSONObject meJsonObject, GraphResponse response) {
        // The error details in response are not read, so every null object gives the same
        // GENERIC_ERROR.
        if (meJsonObject != null) {
            AppLogger.log(FacebookManager.LOG_TAG, "User: " + meJsonObject.toString());
            try {
                UserEntity user = FacebookManager.parseProfile(meJsonObject);
                callback.onSuccess(user);
            } catch (JSONException e) {
                AppLogger.log(FacebookManager.LOG_TAG, "Failed parsing JSON", e);
                callback.onError("GENERIC_ERROR");
            }
        } else {
            callback.onError("GENERIC_ERROR");
        }
    }
}
