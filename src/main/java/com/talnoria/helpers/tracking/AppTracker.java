/*
 * Records which activities are alive and which one is in front, naming each by class and identity
 * hash; each change is written to the debug log.
 */
package com.talnoria.helpers.tracking;

import android.app.Activity;
import android.content.Context;

import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities through their life: the screens alive (registered in onCreate,
 * unregistered in onDestroy) and the one last brought to the front (resume).
 */
public final class AppTracker {

    private static final String TAG = "AppTracker";

    private static AppTracker instance;

    private final Context context;
    private final List<String> activities = new ArrayList<String>();
    private String current;

    private AppTracker(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A context passed after the first call is ignored.
     */
    public static synchronized AppTracker getInstance(Context context) {
        if (instance == null)
            instance = new AppTracker(context);
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.add(name(activity));
        AppLogger.debug(TAG, "created " + name(activity) + " (" + activities.size() + " alive in " + context.getPackageName() + ")");
    }

    public synchronized void unregister(Activity activity) {
        // List.remove drops only the first matching name, so each register needs its own
        // unregister.
        activities.remove(name(activity));
        if (name(activity).equals(current))
            current = null;
        AppLogger.debug(TAG, "destroyed " + name(activity) + " (" + activities.size() + " alive)");
    }

    public synchronized void resume(Activity activity) {
        current = name(activity);
        AppLogger.debug(TAG, "in front: " + current);
    }

    private static String name(Activity activity) {
        // The identity hash tells apart two instances of one activity class, so register and
        // unregister pair by instance rather than by class.
        return activity.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }
}
