/*
 * Turns a user-profile server reply into a message for the target Handler. On success it sends
 * message 0 with a parsed User. When the reply is one of the listed error codes or fails to parse,
 * it sends an empty message 500.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.User;

import org.json.JSONException;
import org.json.JSONObject;

class UserProfileHandler extends Handler {

    final UserManager owner;
    final Handler target;

    UserProfileHandler(UserManager userManager, Handler handler) {
        super();
        owner = userManager;
        target = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // A null reply sends nothing, so the target is never notified in that case.
                if (msg.obj != null) {
                    String reply = String.valueOf(msg.obj);
                    // Errors arrive as bare status-code text, so a reply such as "404" is matched
                    // before any JSON parsing.
                    if (reply.equals(String.valueOf(500)) || reply.equals(String.valueOf(400)) || reply.equals(String.valueOf(404)) || reply.equals(String.valueOf(401)) || reply.equals(String.valueOf(405))) {
                        //there was an error
                        target.sendEmptyMessage(500);
                    }
                    else {
                        try {
                            JSONObject jsonUser = new JSONObject((String) msg.obj);
                            // parseUser throws on any missing required field, which also ends in
                            // message 500.
                            User userProfile = owner.parseUser(jsonUser);
                            target.obtainMessage(0, userProfile).sendToTarget();
                        }
                        catch (JSONException err) {
                            err.printStackTrace();
                            target.sendEmptyMessage(500);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
