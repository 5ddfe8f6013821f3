/*
 * Receives the friends list loaded by FacebookManager.fetchFriends, or an error code string.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.talnoria.helpers.social.FacebookUserEntity;

import java.util.List;

public interface FriendsCallback {

    void onFriendsLoaded(List<FacebookUserEntity> friendsList);

    void onError(String error);
}
