/*
 * STAND-IN for an outside library that is not served: the app's crash/error reporting SDK is not
 * available from the package registry here, so this file takes its place with only the members
 * the app calls. Nothing is sent anywhere; reports and the user's identity are written to the log.
 */
package com.errors.reporting;

import android.util.Log;

public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    /** Reports a caught error. */
    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "userId " + userId);
    }

    public static void setEmail(String email) {
        Log.i(TAG, "email " + email);
    }

    public static void setUsername(String username) {
        Log.i(TAG, "username " + username);
    }
}
