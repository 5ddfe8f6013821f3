/*
 * Drives a push message from broadcast to result under Robolectric. appInForeground sets the
 * importance that the shadow ActivityManager reports for the app's process. push sends the ordered
 * RECEIVE broadcast and idles the main looper so the receiver starts its service. It then checks
 * that the service is GcmIntentService and runs it on that intent, and posted reads and clears
 * what was shown. Tests call appInForeground before push, because whether a notification is posted
 * or the story screen is started follows the reported state.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.AbstractActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.fragments.AlbumFragment;
import com.talnoria.braccialettirossi.mobileapp.model.helpers.pushnotifications.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Push messages through the GCM stand-in: the receiver, the service, the notification or the story popup. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** The device's part: the system reports the app's process in the foreground or not. */
    static void appInForeground(boolean foreground) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces any earlier list, so after each call exactly this one process,
        // with this importance, is reported.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** A push as GCM delivers it: the ordered RECEIVE broadcast to the app's GcmBroadcastReceiver, which starts the service. */
    static void push(String type, String message) {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit package and the package category address the broadcast to this app's
        // receiver; the null second argument means the receiver needs no permission.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("type", type).putExtra("message", message), null);
        // Broadcasts are delivered on the main looper, so it must be idled before the started
        // service can be read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        // If the receiver started nothing, service is null and this line fails with a
        // NullPointerException.
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The service is built and its intent handled synchronously on this thread, so the
        // notification or started activity exists when push returns.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }

    /**
     * Returns the notification posted with id 1, or null if none. It then cancels all
     * notifications, so the next call sees only what later pushes post.
     */
    static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Shadows.shadowOf(nm).getNotification(1);
        nm.cancelAll();
        return n;
    }

    /**
     * A background picture push whose tapped intent opens AlbumFragment, followed by a
     * registration that stores the token and the app version.
     */
    @Test
    public void backgroundPushOpensItsSectionAndRegistrationStoresTheToken() throws Exception {
        TestApp.start();
        appInForeground(false);
        push("picture", "Nuove foto!");
        Notification n = posted();
        assertEquals("Nuove foto!", Shadows.shadowOf(n).getContentText().toString());
        // getSavedIntent unwraps the PendingIntent, so the activity below is built with exactly
        // the intent a tap would send.
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class, open).setup().get();
        TestApp.idle(500);
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AlbumFragment);

        // the registration: a token from the GCM stand-in, sent to the server and stored for the app version
        java.lang.reflect.Method register = NavigationContainerActivity.class.getDeclaredMethod("registerInBackground");
        // registerInBackground is private; without setAccessible the invoke would throw
        // IllegalAccessException.
        register.setAccessible(true);
        register.invoke(nav);
        android.content.SharedPreferences push = nav.getSharedPreferences("PushNotificationsActivity", Context.MODE_PRIVATE);
        // The token is stored by background work, so this polls up to 50 rounds of
        // TestApp.idle(100) until the preference is non-empty; the next assertion catches a
        // timeout.
        for (int i = 0; i < 50 && push.getString("registration_id", "").isEmpty(); i++) TestApp.idle(100);
        assertTrue(push.getString("registration_id", "").startsWith("stub-gcm-token:"));
        // The default -1 makes a missing appVersion fail rather than match.
        assertEquals(nav.getPackageManager().getPackageInfo(nav.getPackageName(), 0).versionCode, push.getInt("appVersion", -1));
    }

    @Test
    public void typeChoosesTheSectionAndForegroundShowsOnlyStories() throws Exception {
        TestApp.freshProcess();
        appInForeground(false);
        // Each row pairs a push type with the select extra expected in the tapped intent; the type
        // is passed as the assertion message so a failing row names itself.
        String[][] cases = {{"picture", "1"}, {"video", "1"}, {"characters", "1"}, {"story", "0"}, {"quiz", "0"},
                {"group", "8"}, {"question_watch_episode", "8"}};
        for (String[] c : cases) {
            push(c[0], "messaggio " + c[0]);
            Intent open = Shadows.shadowOf(posted().contentIntent).getSavedIntent();
            // The default -1 makes a missing select extra fail every row.
            assertEquals(c[0], Integer.parseInt(c[1]), open.getIntExtra("select", -1));
            assertTrue(open.getBooleanExtra("push", false));
        }

        Application app = RuntimeEnvironment.getApplication();
        appInForeground(true);
        push("quiz", "Nuovo quiz");
        // In the foreground a quiz posts no notification and starts no activity.
        assertNull(posted());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        push("story", "La storia continua");
        assertNull(posted());
        Intent story = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AbstractActivity.class.getName(), story.getComponent().getClassName());
        // Building the started activity runs its setup, which must show the message as a toast and
        // finish itself.
        AbstractActivity shown = Robolectric.buildActivity(AbstractActivity.class, story).setup().get();
        assertTrue(shown.isFinishing());
        // The toast has a custom view, so its text is read from notification_popup_title rather
        // than from the toast's own text.
        assertEquals("La storia continua", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.notification_popup_title)).getText().toString());
    }
}
