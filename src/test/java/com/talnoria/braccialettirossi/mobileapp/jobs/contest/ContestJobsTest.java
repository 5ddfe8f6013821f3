/*
 * Robolectric tests drive the contest screens (home, prizes, profile, statistics, achievements,
 * friends and leaderboards), first signed out and then after TestApp.signIn, and check the views
 * and the intents each screen starts. Each test begins with start() and opens
 * NavigationContainerActivity through open(), where a "select" extra chooses the section. Started
 * screens are read back with next(), which pops the application's queue of started intents, so
 * stale intents are drained before a click whose intent is checked. Server state is written to the
 * loopback REST server through post() and score(), and the Facebook friends cache is filled
 * through friends(), which calls BaseActivity.saveFacebookFriends by reflection. Waits for
 * asynchronous work go through TestApp.idle with a millisecond count, or through polling loops
 * capped at a fixed number of rounds.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.AchievementActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.AchievementsListActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FriendProfileActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FriendsListActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.LeaderboardActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.PremiActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.StatsActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;

import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.InviteFriendInGroupActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.LoginCallback;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.FanclubRepository;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultCallback;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultStatus;
import com.talnoria.helpers.social.FacebookUserEntity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the contest home, prizes, profile, statistics, achievements, leaderboards and friends. */
@RunWith(RobolectricTestRunner.class)
public class ContestJobsTest {

    /**
     * Pops the oldest intent the application recorded as started, or returns null when none is
     * queued; each call consumes one, so a call whose result is ignored clears a stale intent.
     */
    static Intent next(Activity a) {
        return Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity's layout.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app's start; this device has no Google Play services (the Facebook SDK's advertising-id lookup finds none). */
    static Intent start() throws Exception {
        Intent navigation = TestApp.start();
        // Registered on the application shadow, so every later bind to the advertising-id service
        // action in this test is refused as unbindable instead of binding.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return navigation;
    }

    /**
     * Copies the start intent before adding "select", so the caller's intent never keeps a section
     * between calls; 0 is the home and 6 the profile here, and setup() runs the create-to-resume
     * lifecycle before the wait lets asynchronous loads land.
     */
    static NavigationContainerActivity open(Intent navigation, int select) throws Exception {
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class,
                new Intent(navigation).putExtra("select", select)).setup().get();
        TestApp.idle(1500);
        return nav;
    }

    @Test
    public void contestHomeAndPrizes() throws Exception {
        Intent navigation = start();
        NavigationContainerActivity home = open(navigation, 0);
        // Signed out, the home shows its login button and the unlogged welcome text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(home.getString(R.string.main_text_unlogged), text(home, R.id.txtWelcomeText));
        // Discards whatever the container started while opening, so the next next() returns the
        // prize button's intent.
        next(home);
        home.findViewById(R.id.btnMainPrize).performClick();
        assertEquals(PremiActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.btnClassifica).performClick();
        assertEquals(LeaderboardActivity.class.getName(), next(home).getComponent().getClassName());

        // Signs in and saves an empty friends cache (no arrays given), then opens a fresh
        // container so the checks read the layout built after sign-in.
        TestApp.signIn("10000001", "Contest", true);
        friends(home);
        home = open(navigation, 0);
        assertEquals(View.GONE, home.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtScore).getVisibility());
        assertEquals(home.getString(R.string.main_text_logged), text(home, R.id.txtWelcomeText));

        // Prizes: the rules link opens the site's rules page
        PremiActivity prizes = Robolectric.buildActivity(PremiActivity.class).setup().get();
        // The rules item is fed straight to onOptionsItemSelected without inflating a menu, and it
        // must start an intent whose data is the stored opengraphUrl followed by urlRegolamento.
        prizes.onOptionsItemSelected(new RoboMenuItem(R.id.action_regolamento));
        Intent rules = next(prizes);
        // The empty default makes the startsWith check fail if nothing stored an opengraphUrl in
        // the user preferences.
        String site = prizes.getSharedPreferences("user", Context.MODE_PRIVATE).getString("opengraphUrl", "");
        assertTrue(site.startsWith("http"));
        assertEquals(site + prizes.getString(R.string.urlRegolamento), rules.getDataString());
    }

    /** The friends cache a finished Facebook friends fetch leaves, saved by the app's own BaseActivity.saveFacebookFriends. */
    static void friends(Activity any, String[]... friends) throws Exception {
        // Each varargs entry is {fbId, username, installed}; Boolean.valueOf gives true only for
        // "true" in any case, a shorter array throws ArrayIndexOutOfBoundsException, and no
        // arguments saves an empty list.
        List<FacebookUserEntity> list = new ArrayList<>();
        for (String[] f : friends) {
            FacebookUserEntity e = new FacebookUserEntity();
            e.setFbId(f[0]);
            e.setUsername(f[1]);
            e.setInstalled(Boolean.valueOf(f[2]));
            e.setPicture("https://graph.facebook.com/" + f[0] + "/picture?type=large");
            list.add(e);
        }
        // getDeclaredMethod on BaseActivity finds the method whatever its access, and
        // setAccessible opens it; invoke throws IllegalArgumentException unless the activity
        // passed is a BaseActivity.
        Method save = BaseActivity.class.getDeclaredMethod("saveFacebookFriends", List.class);
        save.setAccessible(true);
        save.invoke(any, list);
    }

    @Test
    public void profileStatisticsAchievementsAndFriends() throws Exception {
        Intent navigation = start();
        // Signed out, the profile offers connect, hides the friends button, shows the placeholder
        // name and 0 of 7 achievements.
        NavigationContainerActivity profile = open(navigation, 6);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnConnettiti).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btnAmici).getVisibility());
        assertEquals(profile.getString(R.string.username_placeholder), text(profile, R.id.userName));
        assertTrue(text(profile, R.id.btnObiettivi).endsWith(" 0/7"));

        TestApp.signIn("10000002", "Profilo", true);
        // The friend without the app is given first and the app user second, so the friends-list
        // check below shows the order is not the input order.
        friends(profile, new String[]{"555", "aaa_nonapp", "false"}, new String[]{"100001", "zz_marco", "true"});
        // What the user did, as the server holds it: two quizzes (one right), a QR code, a photo and a video shared, a badge
        for (String[] done : new String[][]{{"quiz", "1", "10"}, {"quiz", "2", "0"}, {"qr", "12345", "30"},
                {"fbShare", "101", "5"}, {"twShare", "301", "5"}, {"badge", "3", "30"}})
            score("10000002", done[0], done[1], Integer.parseInt(done[2]));
        // The scores posted above sum to 10+0+30+5+5+30 = 80, which the profile must show once
        // this signed-in start has synced it.
        open(navigation, 0); // a start signed in syncs the profile from the server
        profile = open(navigation, 6);
        assertEquals(View.GONE, profile.findViewById(R.id.btnConnettiti).getVisibility());
        assertEquals("Profilo Test", text(profile, R.id.userName));
        assertEquals(profile.getString(R.string.fanclub_placeholder), text(profile, R.id.fanclubText));
        // The message argument makes a failure report the actual button text.
        assertTrue(text(profile, R.id.btnObiettivi), text(profile, R.id.btnObiettivi).endsWith(" 1/7"));
        assertEquals("80", text(profile, R.id.txtScore));
        // Clears the intents queued so far, so the statistics click's intent is the one read next.
        next(profile);

        // Statistics: the user's counts from the database
        profile.findViewById(R.id.btnStatistiche).performClick();
        Intent stats = next(profile);
        assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
        StatsActivity statsScreen = Robolectric.buildActivity(StatsActivity.class, stats).setup().get();
        // The format string takes right answers and then answered questions, here "1" and "2" from
        // the two quizzes.
        assertEquals(String.format(statsScreen.getString(R.string.stats_risp_esatte_totali), "1", "2"), text(statsScreen, R.id.statsRispEsatte));
        assertEquals("1", text(statsScreen, R.id.statsScan));
        assertEquals("1", text(statsScreen, R.id.statsFotoFB));
        // A zero here and a one in statsVideoTw show that the twShare entry is counted as a video,
        // not as a photo.
        assertEquals("0", text(statsScreen, R.id.statsFotoTw));
        assertEquals("1", text(statsScreen, R.id.statsVideoTw));

        // Achievements: all of them, locked ones with their locked text
        profile.findViewById(R.id.btnObiettivi).performClick();
        Intent achievements = next(profile);
        AchievementsListActivity list = Robolectric.buildActivity(AchievementsListActivity.class, achievements).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.achievements_list);
        // Seven rows, the same total as on the profile button, locked ones included.
        assertEquals(7, rows.getAdapter().getCount());
        // Clicks pass a null view; row 0 must carry locked true, row 2 is the unlocked one whose
        // icon is achievement_3.
        rows.performItemClick(null, 0, 0);
        Intent one = next(list);
        assertEquals(AchievementActivity.class.getName(), one.getComponent().getClassName());
        assertTrue(one.getBooleanExtra("locked", false));
        rows.performItemClick(null, 2, 2);
        one = next(list);
        // The default of true makes the check fail if the extra is missing.
        assertTrue(!one.getBooleanExtra("locked", true));
        assertEquals("achievement_3", one.getStringExtra("icon"));

        // Friends: app users first; one with the app opens their profile fetched from the server
        profile.findViewById(R.id.btnAmici).performClick();
        FriendsListActivity friendsScreen = Robolectric.buildActivity(FriendsListActivity.class, next(profile)).setup().get();
        ListView friendRows = (ListView) friendsScreen.findViewById(R.id.friends_list);
        assertEquals(2, friendRows.getAdapter().getCount());
        // The app user comes first although it was given second.
        assertEquals("100001", ((FacebookUserEntity) friendRows.getAdapter().getItem(0)).getFbId());
        friendRows.performItemClick(null, 0, 0);
        // The tap fetches that user's profile from the server before FriendProfileActivity starts,
        // hence the wait before the intent is read.
        TestApp.idle(1500);
        Intent friend = next(friendsScreen);
        assertEquals(FriendProfileActivity.class.getName(), friend.getComponent().getClassName());
        FriendProfileActivity friendProfile = Robolectric.buildActivity(FriendProfileActivity.class, friend).setup().get();
        User marco = friend.getParcelableExtra("USER");
        assertEquals("100001", marco.getFbId());
        // The screen's score is compared with the score carried in the intent's User, not with a
        // literal.
        assertTrue(marco.getScore() >= 1250);
        assertEquals(String.valueOf(marco.getScore()), text(friendProfile, R.id.txtScore));
        // One without the app, not yet invited: the loading wheel does not stay up
        friendRows.performItemClick(null, 1, 1);
        // Passes only if a dialog has been shown in this test and is no longer showing, so any
        // loading dialog opened by the tap must already be dismissed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Invite mode (a free role of my group): a friend with the app is invited to that role
        final MyGroup[] group = {null};
        new GroupInviteService().fetchGroup("10000002", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                group[0] = (MyGroup) msg.obj;
            }
        });
        // Polls for at most 40 rounds of 50 ms; if no group arrives, group[0] stays null and the
        // GRUPPO extra below carries null.
        for (int i = 0; i < 40 && group[0] == null; i++) TestApp.idle(50);
        // RUOLO 2 with a group puts the friends list in invite mode; row 0, the app user, is
        // tapped and the alert confirmed to send the invite.
        FriendsListActivity invite = Robolectric.buildActivity(FriendsListActivity.class, new Intent()
                .putExtra("GRUPPO", group[0]).putExtra("RUOLO", 2)).setup().get();
        ((ListView) invite.findViewById(R.id.friends_list)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 40 × 50 ms for the screen to finish; the invited fbId must be stored as true
        // in the user preferences.
        for (int i = 0; i < 40 && !invite.isFinishing(); i++) TestApp.idle(50);
        assertTrue(invite.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("100001", false));
        assertTrue(invite.isFinishing());

        // A friend's statistics come from the profile the server sent
        friendProfile.findViewById(R.id.btnStatistiche).performClick();
        // The friend's statistics come from the User in the intent, so the score and the lengths
        // of its right and answered arrays must match what is shown.
        StatsActivity friendStats = Robolectric.buildActivity(StatsActivity.class, next(friendProfile)).setup().get();
        assertEquals(String.valueOf(marco.getScore()), text(friendStats, R.id.txtScore));
        assertEquals(String.format(friendStats.getString(R.string.stats_risp_esatte_totali), marco.getRightAnswers().length,
                marco.getAnsweredQuestions().length), text(friendStats, R.id.statsRispEsatte));
    }

    /**
     * The JSON is built by concatenation with no escaping, so fbId, type and resource must not
     * contain quotes or backslashes; version is always sent as "t".
     */
    static void score(String fbId, String type, String resource, int points) throws Exception {
        post("userScore", "{\"fbId\":\"" + fbId + "\",\"score\":" + points + ",\"resourceId\":\"" + resource + "\",\"type\":\"" + type + "\",\"version\":\"t\"}");
    }

    /** A registered user with a score, as registration and a scored resource leave it on the server. */
    static void post(String path, String json) throws Exception {
        // Posts to the given path under /rest/ on the loopback server at port 8089.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/rest/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // Reading the response code sends the request and waits for the reply; the code is
        // ignored, so a rejected post shows only in later assertions, while a failed connection
        // throws IOException out of the test.
        c.getResponseCode();
        c.disconnect();
    }

    static ListView rows(Activity a) {
        return (ListView) a.findViewById(R.id.listLeaderboard);
    }

    static LeaderboardEntry row(Activity a, int i) {
        // An index beyond the loaded rows fails inside the adapter.
        return (LeaderboardEntry) rows(a).getAdapter().getItem(i);
    }

    @Test
    public void leaderboardsPageByScoreCentreMyPlaceAndOpenProfiles() throws Exception {
        Intent navigation = start();
        // Registers 94 users, 10000006 to 10000099, and scores each with i × 3 points, from 18 up
        // to 297; the paging check below needs more than 100 ranked users in all on the server.
        for (int i = 6; i <= 99; i++) {
            String id = String.valueOf(10000000 + i);
            post("userRegister", "{\"fbId\":\"" + id + "\",\"username\":\"u" + i + "\",\"email\":\"u@x.it\",\"name\":\"U\",\"surname\":\"S\",\"regId\":\"\"}");
            score(id, "contest", "1", i * 3);
        }
        TestApp.hostProgressDrawables();
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        TestApp.idle(2000);
        Button button = (Button) board.findViewById(R.id.btnLeaderboard);
        // Signed out, the leaderboard button offers login.
        assertEquals(board.getString(R.string.leaderboard_login), button.getText().toString());
        // General tab, signed out: the first page of 100, ordered by score
        assertEquals(100, rows(board).getAdapter().getCount());
        for (int i = 0; i < 100; i++) {
            assertEquals(i + 1, row(board, i).getPlace().intValue());
            // Scores are strings parsed to int, so a non-numeric score throws
            // NumberFormatException; each must not exceed the one above, which allows ties.
            if (i > 0) assertTrue(Integer.parseInt(row(board, i).getScore()) <= Integer.parseInt(row(board, i - 1).getScore()));
        }
        // Login from the tab; the Facebook login finishes (its servers are out of reach here)
        button.performClick();
        TestApp.signIn("10000003", "Classifica", true);
        friends(board);
        // The button's click listener is taken from its shadow, and LeaderboardLoginCallback is
        // built around it through the constructor that takes the listener's class; onComplete then
        // runs as a finished Facebook login would.
        Object click = Shadows.shadowOf(button).getOnClickListener();
        Constructor<?> callback = Class.forName("com.talnoria.braccialettirossi.mobileapp.fragments.LeaderboardLoginCallback").getDeclaredConstructor(click.getClass());
        callback.setAccessible(true);
        ((LoginCallback) callback.newInstance(click)).onComplete();
        TestApp.idle(1500);
        // Once logged in, the button offers going to my position.
        assertEquals(board.getString(R.string.leaderboard_go_my_position), button.getText().toString());

        // Paging down: the next page follows place 100
        rows(board).setSelection(99);
        TestApp.idle(1500);
        int total = rows(board).getAdapter().getCount();
        assertTrue(total > 100);
        assertEquals(101, row(board, 100).getPlace().intValue());

        // My position: the page around my place, my row highlighted and in view; then paging up and back to the top
        button.performClick();
        TestApp.idle(1500);
        assertEquals(board.getString(R.string.leaderboard_up), button.getText().toString());
        ListView list = rows(board);
        int mine = -1;
        // Scans the loaded rows for this user's fbId; the last match wins and -1 means the row is
        // not loaded.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if ("10000003".equals(row(board, i).getFbId())) mine = i;
        assertTrue(mine >= 0);
        // Row 0 past place 1 shows the page was loaded around my place, not from the top.
        assertTrue(row(board, 0).getPlace() > 1);
        assertTrue(list.getFirstVisiblePosition() <= mine && mine <= list.getLastVisiblePosition());
        // getView with a null convertView builds a fresh row, whose background must be a
        // ColorDrawable in the pressed colour, or the cast throws.
        assertEquals(board.getResources().getColor(R.color.leaderboard_item_pressed_color),
                ((ColorDrawable) list.getAdapter().getView(mine, null, list).getBackground()).getColor());
        // Up to three scrolls to the top, each waiting for a page to load, until row 0 holds place
        // 1; every row's place must then equal its index plus one, so pages join with no gap or
        // repeat.
        for (int i = 0; i < 3 && row(board, 0).getPlace() > 1; i++) {
            list.setSelection(0);
            TestApp.idle(1500);
        }
        assertEquals(1, row(board, 0).getPlace().intValue());
        for (int i = 1; i < list.getAdapter().getCount(); i++) assertEquals(i + 1, row(board, i).getPlace().intValue());
        // Clicking from the up state goes back to the top and relabels the button to go to my
        // position.
        button.performClick();
        TestApp.idle(1500);
        assertEquals(board.getString(R.string.leaderboard_go_my_position), button.getText().toString());
        assertEquals(1, row(board, 0).getPlace().intValue());

        // A row opens that user's profile from the server; a row's group icon invites that user into my group
        int marco = -1;
        // Finds user 100001 among the loaded rows, last match winning.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if ("100001".equals(row(board, i).getFbId())) marco = i;
        // Drains one queued intent so the tap's profile intent is read next.
        next(board);
        list.performItemClick(null, marco, marco);
        TestApp.idle(1500);
        Intent profile = next(board);
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("100001", ((User) profile.getParcelableExtra("USER")).getFbId());
        // The imgLb icon of a freshly built row starts InviteFriendInGroupActivity with that row's
        // fbId in FBID.
        list.getAdapter().getView(marco, null, list).findViewById(R.id.imgLb).performClick();
        TestApp.idle(1500);
        Intent invite = next(board);
        assertEquals(InviteFriendInGroupActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("100001", invite.getStringExtra("FBID"));

        // Fan-club tab: only for a member
        board.getSupportActionBar().setSelectedNavigationItem(1);
        TestApp.idle(1000);
        assertTrue(!board.findViewById(R.id.btnLeaderboard).isEnabled());
        assertEquals(View.GONE, rows(board).getVisibility());
        // Club id 1 in Milano is joined straight through FanclubRepository; the callback's
        // arguments are ignored and only its arrival ends the wait of at most 40 × 50 ms.
        Fanclub milano = new Fanclub();
        milano.setId(1);
        milano.setLocation("Milano");
        final boolean[] joined = {false};
        new FanclubRepository().subscribe(milano, new ResultCallback() {
            @Override
            public void onResult(int points, int total, ResultStatus status) {
                joined[0] = true;
            }
        });
        for (int i = 0; i < 40 && !joined[0]; i++) TestApp.idle(50);
        // Selecting tab 0 and then tab 1 reloads the fan-club tab, which must now show the
        // members.
        board.getSupportActionBar().setSelectedNavigationItem(0);
        board.getSupportActionBar().setSelectedNavigationItem(1);
        TestApp.idle(1500);
        assertEquals(View.VISIBLE, rows(board).getVisibility());
        int members = rows(board).getAdapter().getCount();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < members; i++) {
            assertEquals(i + 1, row(board, i).getPlace().intValue());
            if (i > 0) assertTrue(Integer.parseInt(row(board, i).getScore()) <= Integer.parseInt(row(board, i - 1).getScore()));
            ids.add(row(board, i).getFbId());
        }
        // The members ranked must include the signed-in user and 100001, 100002 and 100005, and
        // must leave out 100003.
        assertTrue(ids.containsAll(Arrays.asList("100001", "100002", "100005", "10000003")));
        assertTrue(!ids.contains("100003"));

        // A row tapped on either tab, then the other tab chosen before the profile comes: nothing opens
        for (int tab : new int[]{1, 0}) {
            board.getSupportActionBar().setSelectedNavigationItem(tab);
            TestApp.idle(1500);
            while (next(board) != null);
            int other = 0;
            while (!"100001".equals(row(board, other).getFbId())) other++;
            rows(board).performItemClick(null, other, other);
            board.getSupportActionBar().setSelectedNavigationItem(1 - tab);
            TestApp.idle(1500);
            assertEquals(null, next(board));
        }
    }
}
