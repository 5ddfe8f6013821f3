/*
 * Drives the QR-code screen of NavigationContainerActivity end to end under Robolectric. scan()
 * taps the scan button, checks the scanner intent that goes out and feeds a result back to it.
 * When the app answers by starting CodiceEsattoActivity, scan() builds that screen; next()
 * supplies the next explicit intent started. Points are read back through PointsManager and the
 * scanned flag through QrcodeParser, after TestApp.idle lets the background work finish. Each test
 * calls signIn before building an activity, so the stored friends list and the unbindable
 * advertising-id action are in place when the screen starts.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.CodiceEsattoActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.QrCode;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QrcodeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 9, QR codes (drawer item 4) against stubs/server; the scanner app's answer comes back as its activity result. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    @Test
    public void aSeasonCodeGivesItsPointsAndIsMarkedScanned_thenScannedUnknownAndUnreadableCodesGetTheDialog() throws Exception {
        Intent start = TestApp.start();
        // Signing in before the screen exists means the activity finds a Facebook id and an empty
        // friends list when it is created.
        signIn("9000001");
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class, start).setup().get();
        // Idling lets the screen's asynchronous loading finish before the drawer is tapped.
        TestApp.idle(500);
        ((ListView) nav.findViewById(R.id.drawer)).performItemClick(null, 4, 4);
        TestApp.idle(300);

        // An accepted code opens CodiceEsattoActivity, whose answer field shows the points
        // granted, here 30.
        Activity accepted = scan(nav, "12345:braccialetti");
        assertEquals("30", ((TextView) accepted.findViewById(R.id.punti_risposta)).getText().toString());
        // The points are saved in the background, so the test idles 1500 ms before reading the
        // total back.
        TestApp.idle(1500);
        assertEquals(30, (int) new PointsManager(accepted).getPoints());
        // Closing the confirmation starts the container again with extra select=4, so the QR page
        // reopens; the test rebuilds the container from that intent as the system would.
        accepted.findViewById(R.id.quiz_corretto_ok).performClick();
        Intent back = next(accepted);
        assertEquals(4, back.getIntExtra("select", -1));
        nav = Robolectric.buildActivity(NavigationContainerActivity.class, back).setup().get();
        TestApp.idle(1500);
        // After reloading, the parsed code list marks 12345 as scanned and the page's score shows
        // the same 30 points.
        assertTrue(scanned(12345));
        assertEquals("30", ((TextView) nav.findViewById(R.id.txtScanScore)).getText().toString());

        // Three refused codes follow: 12345, already scanned, 99999, unknown, and abc, not a
        // number. Each must open a new dialog titled codice_errato, and assertNotSame against the
        // previous dialog catches one left over from the last round.
        AlertDialog last = null;
        for (String code : new String[]{"12345", "99999", "abc"}) {
            // scan returns null because no CodiceEsattoActivity is started for a refused code.
            assertNull(code, scan(nav, code));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(code, last, dialog);
            assertTrue(code, dialog.isShowing());
            assertEquals(nav.getString(R.string.codice_errato),
                    ((TextView) Shadows.shadowOf(dialog).getCustomTitleView()).getText().toString());
            // Dismissing with the positive button before the next scan keeps the dialogs of
            // separate rounds apart.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            last = dialog;
        }
        // None of the refusals changed the total, which stays at 30.
        assertEquals(30, (int) new PointsManager(nav).getPoints());
    }

    /** A code the server has already scored for this user (scanned before the app's data was lost) is refused: no points. */
    @Test
    public void aCodeScannedTwiceIsRefusedByTheServer() throws Exception {
        TestApp.freshProcess();
        signIn("9000002");
        // Building CodiceEsattoActivity straight from a PUNTI and ID intent skips the scanner, and
        // reusing the same intent claims code 67890 twice.
        Intent accepted = new Intent(RuntimeEnvironment.getApplication(), CodiceEsattoActivity.class)
                .putExtra("PUNTI", "50").putExtra("ID", 67890);
        Activity first = Robolectric.buildActivity(CodiceEsattoActivity.class, accepted).setup().get();
        TestApp.idle(1500);
        assertEquals(50, (int) new PointsManager(first).getPoints());
        // The second claim leaves the total at 50 and shows a dialog titled alert_title, not the
        // codice_errato one of a locally refused code.
        Activity second = Robolectric.buildActivity(CodiceEsattoActivity.class, accepted).setup().get();
        TestApp.idle(1500);
        assertEquals(50, (int) new PointsManager(second).getPoints());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refused.isShowing());
        assertEquals(second.getString(R.string.alert_title),
                ((TextView) Shadows.shadowOf(refused).getCustomTitleView()).getText().toString());
    }

    /** A device without the scanner app: the scan button starts nothing and the screen stays. */
    @Test
    public void withoutAScannerAppTheScanButtonStartsNothing() throws Exception {
        Intent start = TestApp.start();
        signIn("9000003");
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class,
                start.putExtra("select", 4)).setup().get();
        TestApp.idle(500);
        // With checkActivities(true), starting an activity that nothing on the device resolves
        // fails as on a real device, so the scanner intent has no target.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowActivity shadow = Shadows.shadowOf(nav);
        while (shadow.getNextStartedActivityForResult() != null);
        nav.findViewById(R.id.btnScan).performClick();
        // Nothing is queued for the scanner and the screen is not finishing.
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(!nav.isFinishing());
    }

    /**
     * The state a finished Facebook login and its friends sync leave (a user with no friends on Facebook), on a
     * device without Google Play services (the Facebook SDK's advertising-id lookup finds no service).
     */
    static void signIn(String fbId) throws Exception {
        // The friends list is stored under the Facebook id followed by friendsListKey, so each
        // test user gets its own key.
        TestApp.signIn(fbId, "Scan", true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(fbId + BaseActivity.friendsListKey, "[]").commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Looks the code up in QrcodeParser's list and returns its scanned flag; a code missing from
     * the list fails the test rather than reading as not scanned.
     */
    static boolean scanned(int code) {
        for (QrCode q : new QrcodeParser().getQrCodes())
            if (q.getCode() == code) return q.getScanned();
        throw new AssertionError("no code " + code);
    }

    /**
     * Skips started intents that have no component, such as implicit ones, and returns the first
     * explicit one, or null when the queue runs out.
     */
    static Intent next(Activity activity) {
        Intent next;
        do next = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null);
        return next;
    }

    /** Taps the scan button and answers the scanner's intent as the scanner app does; returns the screen the app opens. */
    static Activity scan(Activity nav, String contents) throws Exception {
        nav.findViewById(R.id.btnScan).performClick();
        ShadowActivity shadow = Shadows.shadowOf(nav);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The outgoing intent must carry the SCAN action in QR_CODE_MODE, the request the result
        // below answers.
        assertEquals("com.google.zxing.client.android.SCAN", asked.intent.getAction());
        assertEquals("QR_CODE_MODE", asked.intent.getStringExtra("SCAN_MODE"));
        // The result carries the scanned text in SCAN_RESULT and the format QR_CODE, and the
        // activity receives it as its onActivityResult.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        TestApp.idle(300);
        Intent opened = next(nav);
        // If no explicit activity was started after the result, the code was refused, and callers
        // then look for a dialog.
        if (opened == null) return null;
        assertEquals(CodiceEsattoActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(CodiceEsattoActivity.class, opened).setup().get();
    }
}
