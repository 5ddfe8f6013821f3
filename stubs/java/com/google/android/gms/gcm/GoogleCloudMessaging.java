/*
 * STAND-IN for an outside library that is not served: Google Play services GCM
 * (com.google.android.gms:play-services-gcm) is not available from the package registry here, so
 * this file takes its place with only the members the app calls. It talks to no push service:
 * getMessageType reads the intent the way the real client does, and register makes a local token
 * from its input. Replace it with the real library where that is served.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

public class GoogleCloudMessaging {

    /** A push the sender's server could not deliver. */
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    /** The push service dropped pending messages. */
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    /** A real message. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String TAG = "GoogleCloudMessaging";
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging(context);
        return instance;
    }

    /**
     * The type of a received push: the intent's "message_type" extra, or a real message when it
     * has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * Registers the app for pushes from the given senders and returns the registration token,
     * made here from the app's package and the sender ids.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0)
            throw new IllegalArgumentException("No senderIds");
        StringBuilder token = new StringBuilder("stub-gcm-token:").append(context.getPackageName());
        for (String senderId : senderIds)
            token.append(':').append(senderId);
        Log.i(TAG, "register " + token);
        return token.toString();
    }
}
