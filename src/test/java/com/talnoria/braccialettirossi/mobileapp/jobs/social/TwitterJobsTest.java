/*
 * Drives CommentActivity's Twitter flow against a local HTTP server. browserAndComments registers
 * an activity that accepts http VIEW intents, so the app's authorisation intent resolves, and then
 * builds the screen. connect clicks the connect button and waits for that intent. It follows the
 * intent with browse and delivers the redirect back as a new intent between pause and resume.
 * waitStarted and tweets are polled so the tests wait for background work, and ShareJobsTest
 * reuses browserAndComments and connect.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.CommentActivity;
import com.talnoria.helpers.social.TimelineElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Comments on Twitter: connect through OAuth against stubs/server, the hashtag timeline, a tweet, a retweet. */
@RunWith(RobolectricTestRunner.class)
public class TwitterJobsTest {

    /** The device's browser: it opens the authenticate page and hands its redirect back as a VIEW intent. */
    static Intent browse(Intent view) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(view.getData().toString()).openConnection();
        // Redirects are not followed so that the 302 and its Location header can be read; that
        // header becomes the data of the VIEW intent handed back to the app.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location")));
    }

    static int tweets(CommentActivity a) {
        ListView list = (ListView) a.findViewById(R.id.comment_list_id);
        // Counts only timeline rows by subtracting headers and footers. It returns -1 when no
        // adapter is set yet, which the < checks in the polls treat as not ready.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The device's browser (it opens the authorisation page) and the comments screen opened from the navigation. */
    static ActivityController<CommentActivity> browserAndComments() {
        android.content.ComponentName browser = new android.content.ComponentName("browser", "browser.Browser");
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // The activity and its DEFAULT-category http filter are registered so the authorisation
        // intent has an activity to resolve to.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        TestApp.hostProgressDrawables();
        // The CALLER extra main is what the Up check at the end of connectReadTweetAndRetweet
        // relies on.
        return Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("CALLER", "main")).setup();
    }

    /** The comments screen's connect button, the browser's authorisation and its redirect back. */
    static void connect(ActivityController<CommentActivity> ctl) throws Exception {
        ctl.get().findViewById(R.id.connectTwitterBtn).performClick();
        Intent auth = waitStarted(ctl.get());
        // The new intent is delivered while paused and is followed by resume, the order an
        // activity sees when the browser returns to it.
        ctl.pause();
        ctl.newIntent(browse(auth));
        ctl.resume();
    }

    @Test
    public void connectReadTweetAndRetweet() throws Exception {
        TestApp.freshProcess();
        ActivityController<CommentActivity> ctl = browserAndComments();
        CommentActivity a = ctl.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_no_twitter).getVisibility());

        // a denied authorisation leaves the connect layout
        a.findViewById(R.id.connectTwitterBtn).performClick();
        Intent auth = waitStarted(a);
        assertTrue(auth.getData().toString().startsWith("http://127.0.0.1:8089/twitter/oauth/authenticate"));
        // A callback carrying denied is delivered directly instead of the server's redirect.
        ctl.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://t4jConnect?denied=x")));
        ctl.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_no_twitter).getVisibility());

        // connect: the redirect comes back, the hashtag timeline is shown
        connect(ctl);
        // Polls up to 100 rounds for at least four rows; seen keeps the actual count so later
        // checks are relative to it.
        for (int i = 0; i < 100 && tweets(a) < 4; i++) TestApp.idle(100);
        int seen = tweets(a);
        assertTrue(seen >= 4);
        // A stored twitterId shows that the connection reached the user preferences.
        assertNotNull(a.getSharedPreferences("user", 0).getString("twitterId", null));

        // a new tweet from the menu's comment action
        a.invalidateOptionsMenu();
        TestApp.idle(100);
        // The menu was rebuilt just above, so this click sees the items of the connected state.
        Shadows.shadowOf(a).clickMenuItem(R.id.action_commenta);
        TestApp.idle(200);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("twitter dialog")).getDialog();
        // an empty tweet is refused: no success is shown and the dialog stays
        ((EditText) d.findViewById(R.id.twitter_text)).setText("");
        d.findViewById(R.id.twitter_tweet).performClick();
        TestApp.idle(2000);
        // The long idle gives a late success time to show; neither a restart nor any toast may
        // appear.
        assertNull(Shadows.shadowOf(a.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.twitter_text)).setText("Che puntata! #braccialettirossi");
        d.findViewById(R.id.twitter_tweet).performClick();
        // A successful tweet starts CommentActivity again; that intent builds a second instance,
        // b, which must show seen + 1 rows.
        Intent again = waitStarted(a);
        assertEquals(a.getString(R.string.tweet_ok), ShadowToast.getTextOfLatestToast());
        CommentActivity b = Robolectric.buildActivity(CommentActivity.class, again).setup().get();
        for (int i = 0; i < 100 && tweets(b) < seen + 1; i++) TestApp.idle(100);
        assertEquals(seen + 1, tweets(b));

        // retweet the last of Giulia's tweets from the tapped row
        ListView list = (ListView) b.findViewById(R.id.comment_list_id);
        int row = -1;
        // The adapter's positions include headers and footers, the same positions performItemClick
        // takes. row keeps the last match and stays -1 if none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof TimelineElement
                    && ((TimelineElement) list.getAdapter().getItem(i)).getBody().startsWith("Quel finale")) row = i;
        list.performItemClick(null, row, 0);
        TestApp.idle(200);
        Dialog r = ((DialogFragment) b.getSupportFragmentManager().findFragmentByTag("retweet dialog")).getDialog();
        r.findViewById(R.id.twitter_rr_retweet).performClick();
        // The retweet starts the screen again, and the third instance must show seen + 2 rows.
        Intent third = waitStarted(b);
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, third).setup().get();
        for (int i = 0; i < 100 && tweets(c) < seen + 2; i++) TestApp.idle(100);
        assertEquals(seen + 2, tweets(c));
        // Up from a screen called by the navigation goes back to it
        c.onSupportNavigateUp();
        assertTrue(c.isFinishing());
    }

    /**
     * Returns the next activity the application started, idling 100 per round for up to 100
     * rounds. getNextStartedActivity removes it from the queue, so each start is returned once,
     * and AssertionError is thrown if none appears.
     */
    static Intent waitStarted(android.app.Activity a) throws Exception {
        for (int i = 0; i < 100; i++) {
            TestApp.idle(100);
            Intent next = Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("nothing started");
    }
}
