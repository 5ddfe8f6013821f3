/*
 * Resumes a friends fetch after fetchFriends had to log in again. Success requests friends only if
 * user_friends is now granted; cancel, error or a still missing permission all report FB_ID_ERROR.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.talnoria.braccialettirossi.mobileapp.model.entities.UserEntity;
import com.facebook.AccessToken;

class FriendsLoginCallback implements ProfileCallback {
    final FacebookManager manager;
    final FriendsCallback friendsCallback;

    FriendsLoginCallback(FacebookManager manager, FriendsCallback friendsCallback) {
        this.manager = manager;
        this.friendsCallback = friendsCallback;
    }

    @Override
    public void onSuccess(UserEntity user) {
        // A successful login alone does not show that user_friends was granted, so it is checked
        // again here.
        if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
            manager.requestFriends(friendsCallback);
        } else {
            friendsCallback.onError("FB_ID_ERROR");
        }
    }

    @Override
    public void onCancelled() {
        friendsCallback.onError("FB_ID_ERROR");
    }

    @Override
    public void onError(String error) {
        friendsCallback.onError("FB_ID_ERROR");
    }

}
