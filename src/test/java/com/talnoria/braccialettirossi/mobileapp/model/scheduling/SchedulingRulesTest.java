package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The scheduling's rules through the managers as the app joins them: a schedule file read into
 * the database with its timed unlocks reaching the observers, the points rules, the current story.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingRulesTest {

    private Application app;
    private BaseActivity activity;
    private File scheduleFile;
    /** The server time the schedule is read at, in seconds. */
    private long now;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DatabaseHelper.initialize(app, "BraccialettiRossi", app.getApplicationInfo().dataDir + "/databases/");
        DatabaseHelper.getInstance().open();
        now = System.currentTimeMillis() / 1000;
        activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        scheduleFile = new File(app.getApplicationInfo().dataDir + "/" + app.getString(R.string.scheduling));
    }

    @After
    public void tearDown() {
        scheduleFile.delete();
        DatabaseHelper.getInstance().release();
    }

    @Test
    public void aScheduleIsReadIntoTheDatabaseAndItsTimedUnlocksReachTheObservers() throws Exception {
        // With a server time stored, the locked items get their timed unlocks (the other cases
        // have none, so no timer of theirs reaches a later case's database).
        app.getSharedPreferences("SyncTime", Context.MODE_PRIVATE).edit().putLong("time", now).commit();
        writeSchedule();
        SchedulerManager scheduler = new SchedulerManager(activity);
        scheduler.setTimeOffset(now);
        final List<Integer> told = new ArrayList<>();
        scheduler.quizParser.addObserver(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        });

        scheduler.readSchedule(activity);

        // The unlocked quiz is listed, the one unlocking in two seconds is not yet.
        assertEquals(ids(1), quizIds(scheduler.quizParser.getQuizzes()));
        // Waits for the timed unlock, then the list holds it, unanswered first.
        long deadline = System.currentTimeMillis() + 8000;
        while (told.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(ids(0), told);
        scheduler.quizParser.markQuizAnswered(1);
        assertEquals(ids(2, 1), quizIds(scheduler.quizParser.getQuizzes()));
        assertTrue(scheduler.quizParser.hasQuizzes());
        // Content unlocked at reading marks its album new.
        assertTrue(app.getSharedPreferences("album", Context.MODE_PRIVATE).getBoolean("picture", false));
    }

    @Test
    public void aReadWithoutItsFileOrBeforeAnyServerTimeStillLeavesTheSplash() throws Exception {
        // No schedule file yet: the main view opens all the same.
        SchedulerManager scheduler = new SchedulerManager(activity);
        scheduler.readSchedule(activity);
        assertTrue(activity.isFinishing());
        assertEquals(NavigationContainerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Read before any server time, so with no time offset set, the schedule is read all the same.
        writeSchedule();
        scheduler.readSchedule(activity);
        assertEquals(ids(1), quizIds(scheduler.quizParser.getQuizzes()));
    }

    @Test
    public void theSplashShowsAgainOnlyAfterItsInterval() {
        SplashManager splash = new SplashManager();
        assertTrue(splash.shouldShowSplash(now + 86400));
        assertFalse(splash.shouldShowSplash(now + 86400 + 10));
        // The last showing is kept for the whole process: the later cases start again from none.
        ReflectionHelpers.<SharedPreferences>getStaticField(SplashManager.class, "splashPreferences").edit()
                .remove("lastShowTimeStamp").commit();
    }

    @Test
    public void theCurrentStoryRunsFromItsFirstSectionToHalfAnHourAfterItsLast() throws Exception {
        writeSchedule();
        SchedulerManager scheduler = new SchedulerManager(activity);
        scheduler.setTimeOffset(now);
        scheduler.readSchedule(activity);
        StoryManager stories = new StoryManager();

        assertNull(stories.findStoryByTime(now - 7200));
        assertEquals(10, stories.findStoryByTime(now - 3600).getId());
        assertEquals(10, stories.findStoryByTime(now - 3600 + 600 + 1800).getId());
        assertNull(stories.findStoryByTime(now - 3600 + 600 + 1801));
        // A story with no section unlocked yet is never the current one.
        assertNull(stories.findStoryByTime(now + 86400));
    }

    @Test
    public void aScoreIsAppliedAndARefusedOneRolledBack() throws Exception {
        writeSchedule();
        SchedulerManager scheduler = new SchedulerManager(activity);
        scheduler.setTimeOffset(now);
        scheduler.readSchedule(activity);
        PointsManager points = new PointsManager(activity);
        UserSession.getInstance().setPunti(points.getPoints());
        final List<Integer> replies = new ArrayList<>();
        Handler caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };

        // The server grants the 50 points of a quiz: the total is stored and the picture that
        // unlocks at 50 points becomes unlocked.
        assertNull(new UnlockedResourceDao().findUnlockedResource(3, "picture"));
        UserSession.getInstance().setPunti(UserSession.getInstance().getPunti() + 50);
        new ScoreResponseHandler(points, 50, caller, "quiz").handleMessage(
                Message.obtain(null, 0, "{\"lastPoints\":50,\"totalPoints\":50}\n"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(50), points.getPoints());
        assertEquals(Integer.valueOf(50), UserSession.getInstance().getPunti());
        assertNotNull(new UnlockedResourceDao().findUnlockedResource(3, "picture"));

        // A second score for the same quiz is refused (412): the points raised for it go back.
        UserSession.getInstance().setPunti(UserSession.getInstance().getPunti() + 50);
        new ScoreResponseHandler(points, 50, caller, "quiz").handleMessage(Message.obtain(null, 0, "412"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(50), UserSession.getInstance().getPunti());
        assertEquals(Integer.valueOf(50), points.getPoints());
        assertEquals(ids(0, 412), replies);
    }

    /**
     * A small season: a picture unlocked and one unlocked by 50 points, a quiz unlocked and one
     * unlocking in two seconds, a story whose sections unlocked an hour and 50 minutes ago, and
     * one whose sections unlock tomorrow.
     */
    private void writeSchedule() throws Exception {
        JSONObject schedule = new JSONObject();
        schedule.put("galleries", new JSONArray().put(new JSONObject().put("id", 1).put("title", "Foto").put("thumbnail", "t.png")
                .put("type", "picture").put("orderNumber", 1)));
        schedule.put("media", new JSONArray().put(media(2, date(now - 60), false, 0)).put(media(3, "", true, 50)));
        schedule.put("characters", new JSONArray());
        schedule.put("stories", new JSONArray().put(story(10, now - 3600, false)).put(story(20, now + 86400, true)));
        schedule.put("quizzes", new JSONArray().put(quiz(1, now - 60, false)).put(quiz(2, now + 2, true)));
        schedule.put("qrcodes", new JSONArray().put(new JSONObject().put("code", 123).put("score", 30)));
        schedule.put("surveys", new JSONArray());
        schedule.put("endCompetitionDate", date(now + 30 * 86400));
        schedule.put("opengraphUrl", "http://127.0.0.1:8089/content/");
        scheduleFile.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(scheduleFile);
        writer.write(schedule.toString());
        writer.close();
    }

    private static JSONObject media(int id, String unlockTime, boolean blocked, int unlockPoints) throws Exception {
        return new JSONObject().put("id", id).put("unlockTime", unlockTime).put("title", "Foto " + id).put("description", "")
                .put("shareText", "").put("url", "u.png").put("unlockPoints", unlockPoints).put("galleryId", 1)
                .put("shareFBPoints", 10).put("shareTWPoints", 10).put("type", "picture").put("thumbUrl", "t.png")
                .put("fbShareText", "").put("orderNumber", id).put("lockedDescription", "").put("blocked", blocked);
    }

    private static JSONObject quiz(int id, long unlockTime, boolean blocked) throws Exception {
        return new JSONObject().put("id", id).put("unlockTime", date(unlockTime)).put("timer", 20)
                .put("answers", new JSONArray().put("Leo").put("Vale")).put("score", 50).put("question", "Chi?")
                .put("correctAnswer", 0).put("blocked", blocked);
    }

    /** A story with sections at start and start + 600 seconds. */
    private static JSONObject story(int id, long start, boolean blocked) throws Exception {
        JSONArray sections = new JSONArray();
        for (int i = 0; i < 2; i++)
            sections.put(new JSONObject().put("id", id + i).put("text", "Parte " + i).put("unlockTime", date(start + 600 * i))
                    .put("blocked", blocked));
        return new JSONObject().put("id", id).put("unlockTime", date(start)).put("title", "Puntata " + id).put("galleryID", "")
                .put("blocked", blocked).put("startingText", "").put("sections", sections);
    }

    private static String date(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(BaseModel.DATE_FORMAT, Locale.ITALY);
        format.setTimeZone(TimeZone.getTimeZone(BaseModel.DATE_TIME_ZONE));
        return format.format(new Date(seconds * 1000));
    }

    private static List<Integer> ids(int... ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids)
            list.add(id);
        return list;
    }

    private static List<Integer> quizIds(List<Quiz> quizzes) {
        List<Integer> list = new ArrayList<>();
        for (Quiz quiz : quizzes)
            list.add(quiz.getId());
        return list;
    }
}
