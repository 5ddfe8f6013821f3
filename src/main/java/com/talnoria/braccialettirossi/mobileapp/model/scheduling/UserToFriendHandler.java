/*
 * Converts the outcome of a profile request into the reply getFriend promises. A User in message 0
 * becomes a FacebookUserEntity marked as installed. An error message 500 becomes message 0 with a
 * null object.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.helpers.social.FacebookUserEntity;

class UserToFriendHandler extends Handler {

    final Handler target;
    final UserManager owner;

    UserToFriendHandler(UserManager userManager, Handler callback) {
        super();
        owner = userManager;
        target = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                User user = (User) msg.obj;
                FacebookUserEntity friend = new FacebookUserEntity();
                friend.setFbId(user.getFbId());
                // The entity is always marked installed. Its picture points at the large Facebook
                // Graph profile image built from the user's fbId.
                friend.setInstalled(true);
                friend.setName(user.getName());
                friend.setSurname(user.getSurname());
                friend.setUsername(user.getUsername());
                friend.setPicture("https://graph.facebook.com/" + user.getFbId() + "/picture?type=large");
                target.obtainMessage(0, friend).sendToTarget();
                break;
            case 500:
                // The target receives message 0 either way, so it must check obj for null to
                // detect a failure.
                target.obtainMessage(0, null).sendToTarget();
                break;
            default:
                break;
        }
    }
}
