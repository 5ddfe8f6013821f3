package com.talnoria.braccialettirossi.mobileapp.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** What every screen does: the in-app popup, the splash after a long absence, no network, the forced update. */
@RunWith(RobolectricTestRunner.class)
public class AppWideJobsTest {

    /** The device's part: the task on top after the user left the app (Home) or came back. */
    static void topTask(Context c, String pkg) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pkg, pkg + ".Main");
        top.baseActivity = top.topActivity;
        Shadows.shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    @Test
    public void popupSplashAfterLongAbsenceNoNetworkAndForcedUpdate() throws Exception {
        Intent navIntent = TestApp.start();
        ActivityController<NavigationContainerActivity> ctl = Robolectric.buildActivity(NavigationContainerActivity.class, navIntent).setup();
        NavigationContainerActivity nav = ctl.get();
        TestApp.idle(300);
        Shadows.shadowOf(nav.getApplication()).clearNextStartedActivities();

        // the in-app popup
        nav.showPopupAsync(null, "Nuovo quiz disponibile");
        TestApp.idle(300);
        assertEquals("Nuovo quiz disponibile", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.notification_popup_title)).getText().toString());

        // the first return in a process shows the splash (SplashManager starts from a last showing at 0);
        // then away for a moment: no splash; away more than five minutes (by the server's clock): the splash again
        for (int i = 0; i < 2; i++) {
            topTask(nav, "com.android.launcher");
            ctl.pause().userLeaving().stop();
            topTask(nav, nav.getPackageName());
            ctl.restart().start().resume();
            TestApp.idle(300);
            assertEquals(i == 0, Shadows.shadowOf(nav.getApplication()).getNextStartedActivity() != null);
        }
        topTask(nav, "com.android.launcher");
        ctl.pause().userLeaving().stop();
        BaseActivity.serverTime = BaseActivity.serverTime + 301;
        topTask(nav, nav.getPackageName());
        ctl.restart().start().resume();
        TestApp.idle(300);
        Intent next = Shadows.shadowOf(nav.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // back in the app, a later return to a screen reloads nothing and shows no splash
        ctl.pause();
        BaseActivity.serverTime = BaseActivity.serverTime + 301;
        ctl.resume();
        TestApp.idle(300);
        assertEquals(null, Shadows.shadowOf(nav.getApplication()).getNextStartedActivity());

        // the network goes away: the next screen says so
        ConnectivityManager cm = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo was = cm.getActiveNetworkInfo();
        try {
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            nav.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestApp.idle(100);
            assertFalse(BaseActivity.connected);
            ctl.pause().stop().restart().start();
            AlertDialog noNet = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(noNet.isShowing());
            noNet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle(100);
            assertFalse(noNet.isShowing());
        } finally {
            Shadows.shadowOf(cm).setActiveNetworkInfo(was);
            nav.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestApp.idle(100);
        }
        assertTrue(BaseActivity.connected);

        // a forced update: the dialog's button opens the store page of the app
        nav.getSharedPreferences("forceUpdate", 0).edit().putBoolean("force", true).commit();
        NavigationContainerActivity again = Robolectric.buildActivity(NavigationContainerActivity.class, navIntent).setup().get();
        TestApp.idle(200);
        Shadows.shadowOf(again.getApplication()).clearNextStartedActivities();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && again.getString(R.string.msg_aggiornamento_button)
                    .equalsIgnoreCase(String.valueOf(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())))
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        Intent store = Shadows.shadowOf(again.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("details?id=" + again.getPackageName()));
    }
}
