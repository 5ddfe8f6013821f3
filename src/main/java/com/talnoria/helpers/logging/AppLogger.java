package com.talnoria.helpers.logging;

import android.util.Log;

/**
 * The app's one logger: every helper and screen logs through these static methods, which write
 * to android.util.Log under the tag given.
 */
public final class AppLogger {

    private AppLogger() {
    }

    /**
     * General message.
     */
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * General message with the exception that caused it, stack trace included.
     */
    public static void log(String tag, String message, Throwable throwable) {
        Log.i(tag, String.valueOf(message), throwable);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Short form of debug.
     */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
