/*
 * Turns the Graph friends response into FacebookUserEntity objects and hands the list to the
 * FriendsCallback. A null array reports GENERIC_ERROR. Otherwise each entry missing id or name is
 * reported to ErrorReporter and skipped, and the remaining entries are delivered.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.talnoria.helpers.social.FacebookUserEntity;
import com.errors.reporting.ErrorReporter;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendsRequestCallback implements GraphRequest.GraphJSONArrayCallback {
    final FacebookManager manager;
    final FriendsCallback friendsCallback;

    FriendsRequestCallback(FacebookManager manager, FriendsCallback friendsCallback) {
        this.manager = manager;
        this.friendsCallback = friendsCallback;
    }

    @Override
    public void onCompleted(JSONArray friendsJsonArray, GraphResponse response) {
        List<FacebookUserEntity> contactsList = new ArrayList<>();
        if (friendsJsonArray == null) {
            friendsCallback.onError("GENERIC_ERROR");
        } else {
            for (int i = 0; i < friendsJsonArray.length(); i++) {
                try {
                    JSONObject jsonUserObj = friendsJsonArray.getJSONObject(i);
                    FacebookUserEntity user = new FacebookUserEntity();

                    String id = jsonUserObj.getString("id");
                    user.setFbId(id);
                    user.setUsername(jsonUserObj.getString("name"));
                    user.setInstalled(true);
                    // Built from the id rather than read from the response, so entries need no
                    // picture field.
                    user.setPicture("https://graph.facebook.com/" + id + "/picture?type=large");

                    contactsList.add(user);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }

            // Called even when every entry was skipped, so an empty list means no usable friends,
            // not an error.
            friendsCallback.onFriendsLoaded(contactsList);
        }
    }
}
