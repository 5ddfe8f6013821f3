package com.talnoria.braccialettirossi.mobileapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.SplashScreenActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.helpers.database.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * What the tests share: the device's part (the app's data folder, a clean process), the app's own start
 * that syncs the season from stubs/server (on 127.0.0.1:8089, started by .ci/run), and the state a finished
 * Facebook login leaves.
 */
public final class TestApp {

    private TestApp() {
    }

    /** A fresh process: the app starts with no singletons alive. */
    public static void freshProcess() throws Exception {
        for (String[] f : new String[][]{
                {"com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession", "instance"},
                {"com.talnoria.braccialettirossi.mobileapp.model.scheduling.SchedulerManager", "instance"},
                {"com.talnoria.braccialettirossi.mobileapp.model.scheduling.SyncManager", "instance"},
                {"com.talnoria.braccialettirossi.mobileapp.model.helpers.AppHelper", "instance"},
                {"com.talnoria.braccialettirossi.mobileapp.model.database.BaseDao", "instance"},
                {"com.talnoria.helpers.social.TwitterHelper", "instance"},
                {"com.talnoria.helpers.tracking.AppTracker", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String name : new String[]{"database", "openHelper"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(DatabaseHelper.getInstance(), null);
        }
        BaseActivity.serverTime = null;
    }

    /**
     * The host's part for screens with a spinning ProgressBar: the activities' resources of this host load
     * drawable classes through the system class loader, where the uninstrumented android-all lies, so the
     * platform's progress drawables are inflated once through the application's resources, whose class
     * loader is the sandbox's; the platform's inflater keeps their constructors for all later screens.
     */
    public static void hostProgressDrawables() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        new android.widget.ProgressBar(app);
        new android.widget.ProgressBar(app, null, android.R.attr.progressBarStyleSmall);
    }

    /** Runs the main looper and lets background work go on for the given time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The app's own start: the launcher activity syncs the season from the server into the database and
     * opens the navigation. Returns the intent it opens the navigation with.
     */
    public static Intent start() throws Exception {
        freshProcess();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent next = Shadows.shadowOf(splash.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(NavigationContainerActivity.class.getName()))
                return next;
        }
        throw new AssertionError("the splash did not open the navigation");
    }

    /**
     * The state a finished Facebook login leaves (the SDK's current token, the session filled from the
     * profile), and, when registered, the contest registration done on the server as IscrizioneActivity does.
     */
    public static void signIn(String fbId, String name, boolean registered) throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token" + fbId, FacebookSdk.getApplicationId(), fbId,
                Arrays.asList("public_profile", "email", "user_friends"), Collections.<String>emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null));
        UserSession session = UserSession.getInstance();
        session.setFbId(fbId);
        session.setUsername(name);
        session.setName(name);
        session.setSurname("Test");
        session.setEmail(name.toLowerCase() + "@example.org");
        if (registered) {
            final int[] reply = {-1};
            new AppStateChecker().registerUser(fbId, name, session.getEmail(), name, "Test", "", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    reply[0] = msg.what;
                }
            });
            for (int i = 0; i < 200 && reply[0] == -1; i++) idle(50);
            if (reply[0] != 0) throw new AssertionError("registration refused: " + reply[0]);
            session.setIscritto(true);
        }
    }
}
