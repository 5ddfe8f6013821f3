/*
 * STAND-IN for an outside library that is not served: the Webtrekk Android tracking SDK is not
 * available from the package registry here, so this file takes its place with only the members
 * the app calls. Nothing is sent anywhere; each call is written to the log.
 */
package com.webtrekk.android.tracking;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public final class Webtrekk {

    private static final String TAG = "Webtrekk";

    private Webtrekk() {
    }

    public static void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
    }

    public static void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
    }

    public static void trackPage(String contentId, Map<String, String> params) {
        Log.i(TAG, "trackPage " + contentId + " " + params);
    }
}
