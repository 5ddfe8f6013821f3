/*
 * Runs the app's own managers against a live local server, so each case registers fresh users
 * whose ids join RUN with a per-case suffix, because users and scores from earlier runs are still
 * on the server. Every call gets a handler from collect, which stores each reply message's object,
 * or its what when it has none, in a list, and await or awaitOne then pumps the main looper until
 * a reply arrives. UserSession's fbId is shared state that several calls take their user from, so
 * the helpers set it right before the call that needs it. Notifications are checked by reading a
 * user's newest one after each step.
 */
package com.talnoria.braccialettirossi.mobileapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.LeaderboardService;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.NotificationLoader;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SurveyManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's rules the jobs rest on, through the app's own managers against the
 * server on 127.0.0.1:8089 (stubs/server, started by .ci/run): a repeated score refused and rolled
 * back, the ranking's order and places, survey percentages, the notifications that follow an
 * accepted invite and a confirmed watch request. Ids are new on every run, since the
 * server's state lasts as long as it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    /**
     * Keeps the last eight digits of the millisecond clock, so a clock ending in 3412345678 gives
     * "12345678". The field is static, so every case in one run shares it, and suffixes "1" to "7"
     * keep the cases' users apart.
     */
    private static final String RUN = String.valueOf(System.currentTimeMillis() % 100000000L);

    private BaseActivity activity;

    /**
     * Each case opens the database again and builds a fresh activity, because the managers are
     * constructed with one.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper.initialize(app, "BraccialettiRossi", app.getApplicationInfo().dataDir + "/databases/");
        DatabaseHelper.getInstance().open();
        activity = Robolectric.buildActivity(BaseActivity.class).create().get();
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance().release();
    }

    @Test
    public void aRepeatedScoreIsRefusedAndRolledBack() throws Exception {
        // register also makes this user the session's user, and the score below is counted for
        // that user.
        register("1");
        PointsManager points = new PointsManager(activity);
        // Starts the session total at zero, so 50 after the first score is exactly that one quiz's
        // points.
        UserSession.getInstance().setPunti(0);

        List<Object> first = new ArrayList<>();
        // collect stores the reply's what when the message carries no object, so an accepted score
        // comes back as 0.
        points.submitScore(50, "1", "quiz", "Android 1.0", 3000L, collect(first));
        assertEquals(0, awaitOne(first));
        assertEquals(Integer.valueOf(50), points.getPoints());

        List<Object> again = new ArrayList<>();
        // This sends the same quiz id "1" again, and the server refuses it with 412. Both totals
        // must still read 50 afterwards, so nothing from the refused score stays.
        points.submitScore(50, "1", "quiz", "Android 1.0", 3000L, collect(again));
        assertEquals(412, awaitOne(again));
        assertEquals(Integer.valueOf(50), UserSession.getInstance().getPunti());
        assertEquals(Integer.valueOf(50), points.getPoints());
    }

    @Test
    public void theRankingIsOrderedByScoreWithTiesByRegistration() throws Exception {
        // a and c get the same score, and c is registered after a, which is the tie the second
        // half of this case checks.
        String a = register("2"), b = register("3"), c = register("4");
        score(a, 317);
        score(b, 911);
        score(c, 317);

        // The page around b: ordered by score, places 1, 2, 3... and b's own place.
        UserSession.getInstance().setFbId(b);
        List<Object> replies = new ArrayList<>();
        new LeaderboardService().fetchMyPosition(collect(replies));
        Ranking around = (Ranking) awaitOne(replies);
        LeaderboardEntry[] entries = around.getClassifica();
        int placeOfB = around.getCurrentPlace(), placeOfA = 0;
        // Walks the page checking that places rise by exactly one and scores, parsed from strings,
        // never rise. Along the way it records where a stands.
        for (int i = 0; i < entries.length; i++) {
            if (i > 0) {
                assertEquals(entries[i - 1].getPlace() + 1, (int) entries[i].getPlace());
                assertTrue(Long.parseLong(entries[i - 1].getScore()) >= Long.parseLong(entries[i].getScore()));
            }
            if (entries[i].getFbId().equals(b))
                assertEquals(placeOfB, (int) entries[i].getPlace());
            if (entries[i].getFbId().equals(a))
                placeOfA = entries[i].getPlace();
        }
        // Users from earlier runs can sit between b and a, so only the order is asserted, not a
        // gap of one.
        assertTrue(placeOfB > 0 && placeOfA > placeOfB);

        // From a's place: a, then c (same score, registered later).
        replies.clear();
        // Asks for two entries starting at a's place. With a at 5, it expects a at 5 and c at 6,
        // both on 317.
        new LeaderboardService().fetchRanking(placeOfA, 2, collect(replies));
        entries = ((Ranking) awaitOne(replies)).getClassifica();
        assertEquals(a, entries[0].getFbId());
        assertEquals(c, entries[1].getFbId());
        assertEquals(placeOfA + 1, (int) entries[1].getPlace());
        assertEquals("317", entries[1].getScore());
    }

    @Test
    public void surveyPercentagesComeFromTheAnswersSent() throws Exception {
        // Picks a survey id between 100000 and 899999 so this run's answers do not mix with
        // answers the server already holds.
        int surveyId = 100000 + (int) (System.nanoTime() % 800000);
        SurveyManager surveys = new SurveyManager(activity);
        // Three of the four answers are 1, so the expected split is 3/4 = 75% for answer 1 and 1/4
        // = 25% for answer 2.
        for (int answer : new int[] {1, 1, 2, 1})
            surveys.sendAnswer(answer, surveyId);

        // Builds a local survey that holds only the two answer ids. loadSurvey fills the
        // percentages into this object.
        Survey survey = new Survey();
        survey.setId(surveyId);
        for (int id = 1; id <= 2; id++) {
            SurveyAnswer answer = new SurveyAnswer();
            answer.setId(id);
            survey.getAnswers().add(answer);
        }
        final List<Object> loaded = new ArrayList<>();
        surveys.loadSurvey(survey, loaded::add);
        await(loaded);
        assertEquals(75, survey.getAnswerById(1).getPercent());
        assertEquals(25, survey.getAnswerById(2).getPercent());
    }

    @Test
    public void anAcceptedInviteAndAConfirmedWatchAreToldOnBothSides() throws Exception {
        String leader = register("5"), b = register("6"), c = register("7");
        GroupInviteService groups = new GroupInviteService();
        List<Object> replies = new ArrayList<>();
        groups.fetchGroup(leader, collect(replies));
        String groupId = ((MyGroup) awaitOne(replies)).getGroupId();
        // Role 1 invites b and role 2 invites c. Each pass checks that the role sent with the
        // invite comes back in both users' notifications.
        for (int role = 1; role <= 2; role++) {
            String member = role == 1 ? b : c;
            // inviteToGroup takes no inviter id, so the session is set back to the leader on every
            // pass.
            UserSession.getInstance().setFbId(leader);
            replies.clear();
            groups.inviteToGroup(groupId, member, role, collect(replies));
            assertEquals(0, awaitOne(replies));
            replies.clear();
            // The member's newest notification is the invite just sent, and its id is what the
            // acceptance refers to.
            new NotificationLoader().sendInvite(member, newest(member).getNotificationId(), collect(replies));
            awaitOne(replies);
            assertTold(leader, "invite_accepted", member, String.valueOf(role));
            assertTold(member, "accepted_by_me", leader, String.valueOf(role));
        }

        // The loop above left the session on the leader, but it is set again before watchEpisode,
        // which also takes no user id.
        UserSession.getInstance().setFbId(leader);
        replies.clear();
        groups.watchEpisode(groupId, collect(replies));
        assertEquals(0, awaitOne(replies));
        for (String member : new String[] {b, c}) {
            replies.clear();
            new NotificationLoader().sendWatch(member, newest(member).getNotificationId(), collect(replies));
            awaitOne(replies);
            // Only b's confirmation is checked one to one. After c, the last to confirm, every
            // newest notification becomes the group-wide one checked below.
            if (member.equals(b)) {
                assertTold(leader, "watch_episode", b, "");
                assertTold(b, "watched_by_me", leader, "");
            }
        }
        // c was the last to confirm: the whole group is told, and each gets the group's points.
        assertEquals(Integer.valueOf(100), ((Map<?, ?>) replies.get(0)).get("punti"));
        assertEquals(Integer.valueOf(200), ((Map<?, ?>) replies.get(0)).get("puntiTotali"));
        for (String fbId : new String[] {leader, b, c})
            assertTold(fbId, "all_watchs", leader, "");
        replies.clear();
        new UserManager(activity).fetchUserProfile(leader, leader, collect(replies));
        // Expects 2*100 + 2*50 + 50 = 350 as the leader's total after the two accepted invites and
        // the completed watch.
        assertEquals(Integer.valueOf(2 * 100 + 2 * 50 + 50), ((User) awaitOne(replies)).getScore());
    }

    /**
     * Loads the first page of 20 notifications and takes its first entry. If the user has none,
     * get(0) throws and the case fails.
     */
    private static Notification newest(String fbId) throws Exception {
        List<Object> replies = new ArrayList<>();
        new NotificationLoader().loadNotifications(fbId, 1, 20, collect(replies));
        return (Notification) ((List<?>) awaitOne(replies)).get(0);
    }

    private static void assertTold(String fbId, String type, String sender, String role) throws Exception {
        Notification n = newest(fbId);
        assertEquals(type, n.getNotificationType());
        assertEquals(sender, n.getSenderId());
        assertEquals(role, n.getRole());
    }

    /** Registers a new user for the contest and makes it the session's user. */
    private String register(String suffix) throws Exception {
        // A leading "9", then RUN, then the suffix. With RUN "12345678" and suffix "3", the id is
        // "9123456783".
        String fbId = "9" + RUN + suffix;
        List<Object> replies = new ArrayList<>();
        // A reply of 0 means the registration was accepted, and only then does the user become the
        // session's user.
        new AppStateChecker().registerUser(fbId, "test" + suffix, "test@example.it", "Test", suffix, "", collect(replies));
        assertEquals(0, awaitOne(replies));
        UserSession.getInstance().setFbId(fbId);
        return fbId;
    }

    /**
     * Sets the session to the user before submitting, since the score is counted for the session's
     * user. Each user is scored only once, so no refusal is expected here.
     */
    private void score(String fbId, int points) throws Exception {
        UserSession.getInstance().setFbId(fbId);
        List<Object> replies = new ArrayList<>();
        new PointsManager(activity).submitScore(points, "12345", "qr", "Android 1.0", 0L, collect(replies));
        assertEquals(0, awaitOne(replies));
    }

    /** A handler that keeps the message's object, or its what when it has none. */
    private static Handler collect(final List<Object> into) {
        // The handler runs on the main looper, so replies are only stored while await is idling
        // that looper.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // An error reply with no object is stored as its what, so a refusal appears as the
                // Integer 412.
                into.add(msg.obj != null ? msg.obj : msg.what);
            }
        };
    }

    /**
     * Returns only the first reply. Any later ones stay in the list until the caller clears it.
     */
    private static Object awaitOne(List<Object> replies) throws InterruptedException {
        await(replies);
        return replies.get(0);
    }

    private static void await(List<Object> replies) throws InterruptedException {
        // Idles the main looper every 20 ms for up to 10 seconds. If nothing arrives, the
        // assertion below fails with a message pointing at the server.
        long deadline = System.currentTimeMillis() + 10000;
        while (replies.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply from the server on 127.0.0.1:8089", !replies.isEmpty());
    }
}
