/*
 * Drives the signed-in quiz section through Robolectric against a local server on port 8089.
 * openList signs a user in and opens the list. play finds a quiz by id and starts it. tap picks an
 * answer. result advances the main looper past the judging pause and opens the screen that
 * follows. The tests then check the views, the "user" and "quiz" shared preferences, the
 * unlocked_resources table and the server's own replies. The helpers keep no fields: state lives
 * in the app's singletons, the database and Robolectric's dialog registry, and play needs the list
 * that openList has shown.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.QuizActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.QuizArchivedActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.QuizRispostaCorrettaActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.QuizRispostaSbagliataActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.QuizTimesUpActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** The quiz jobs (drawer item 3) against stubs/server, signed in: list, play, answer, time up, quit, archive, points. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    /** Right answers: points granted by the server, quiz answered and correct, list order, archive, media by points, 412. */
    @Test
    public void rightAnswersScoreOnceMoveTheQuizToTheArchiveAndUnlockMediaByPoints() throws Exception {
        // This fbId starts with no points, so the header reads 0.
        ActivityController<NavigationContainerActivity> nav = openList("8000001");
        ListView list = list(nav);
        assertEquals("0", text(nav.get(), R.id.activity_quiz_list_points));
        // ids joins the adapter's quiz ids with spaces, so the full-string regex checks both which
        // quizzes appear and their order.
        assertTrue(ids(list).matches("1 2 3( 4)?( 5)?")); // unlocked only (quizzes 4 and 5 unlock 25 s and 300 s after the server starts), by unlock time

        // play looks the quiz up by id, not by row, so rows shifting after an answer don't matter.
        QuizActivity quiz = play(nav.get(), 1);
        assertEquals("Chi è il leader dei Braccialetti Rossi?", text(quiz, R.id.quiz_question));
        assertEquals("50", text(quiz, R.id.quiz_point));
        // The sound menu toggles the stored setting
        quiz.onOptionsItemSelected(new RoboMenuItem(R.id.action_sound));
        // The default passed is the opposite of the expected value, so a missing key fails the
        // assertion; the first toggle turns sound off and the second turns it back on.
        assertFalse(quiz.getSharedPreferences("quiz", 0).getBoolean("sound", true));
        quiz.onOptionsItemSelected(new RoboMenuItem(R.id.action_sound));
        assertTrue(quiz.getSharedPreferences("quiz", 0).getBoolean("sound", false));

        // Index 1 is answer B, the right one for quiz 1, as the archive check below shows.
        ListView answers = tap(quiz, 1);
        assertFalse(answers.getAdapter().isEnabled(0)); // locked while judged
        quiz.onBackPressed(); // no quit (and no second score) while judged
        // play reset the dialog registry, so null here means back pressed during judging opened no
        // quit dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Activity right = result(quiz, QuizRispostaCorrettaActivity.class);
        assertEquals("50", text(right, R.id.punti_risposta));
        // The server-granted 50 points land in the "user" preferences under "punti".
        assertEquals(50, quiz.getSharedPreferences("user", 0).getInt("punti", 0));
        assertEquals("1 1", state(1)); // answered and correct

        // Pausing and resuming reloads the list, which now puts unanswered quizzes first and quiz
        // 1 last.
        nav.pause().resume();
        assertTrue(ids(list).matches("2 3( 4)?( 5)? 1")); // unanswered first
        assertEquals("50", text(nav.get(), R.id.activity_quiz_list_points));
        // The last row is quiz 1, which is answered, so tapping it opens the archive screen
        // instead of QuizActivity.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        Intent archived = Shadows.shadowOf(nav.get()).getNextStartedActivity();
        assertEquals(QuizArchivedActivity.class.getName(), archived.getComponent().getClassName());
        Activity archive = Robolectric.buildActivity(QuizArchivedActivity.class, archived).setup().get();
        assertEquals("Chi è il leader dei Braccialetti Rossi?", text(archive, R.id.quiz_archived_question));
        assertTrue(text(archive, R.id.quiz_archived_correct_answer_text).contains("B. Leo"));

        // 50 + 80 points reach the 100 that unlock picture 103
        assertEquals(0, count("select * from unlocked_resources where id_resource = 103 and resource_type = 'picture'"));
        // Quiz 3's right answer is at index 2; 50 + 80 = 130, which crosses the 100-point
        // threshold checked just below.
        quiz = play(nav.get(), 3);
        tap(quiz, 2);
        result(quiz, QuizRispostaCorrettaActivity.class);
        assertEquals(130, quiz.getSharedPreferences("user", 0).getInt("punti", 0));
        assertEquals(1, count("select * from unlocked_resources where id_resource = 103 and resource_type = 'picture'"));

        // Quiz 2 was already scored from another device: the server refuses it, the app rolls back and says so
        post("{\"fbId\":\"8000001\",\"score\":50,\"resourceId\":\"2\",\"type\":\"quiz\",\"version\":\"Android 1\",\"elapsedTime\":1000}");
        // Cleared so the latest dialog after the result can only be the refusal.
        ShadowAlertDialog.reset();
        quiz = play(nav.get(), 2);
        tap(quiz, 0);
        result(quiz, QuizRispostaCorrettaActivity.class);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refused != null && refused.isShowing());
        // Both the session singleton and the stored preferences stay at 130, so the 50 for quiz 2
        // was not kept.
        assertEquals(130, UserSession.getInstance().getPunti().intValue());
        assertEquals(130, quiz.getSharedPreferences("user", 0).getInt("punti", 0));
    }

    /** Wrong answer, time up and quit: each sends score 0, the quiz is answered but not correct. */
    @Test
    public void wrongAnswerTimeUpAndQuitScoreZero() throws Exception {
        ActivityController<NavigationContainerActivity> nav = openList("8000002");

        // Quiz 2's right answer is A, so index 1 (B) is judged wrong.
        QuizActivity quiz = play(nav.get(), 2); // right answer A
        tap(quiz, 1);
        Activity wrong = result(quiz, QuizRispostaSbagliataActivity.class);
        assertEquals("A. La chitarra", text(wrong, R.id.risp_corretta));
        // "1 0": answered but not correct.
        assertEquals("1 0", state(2));

        quiz = play(nav.get(), 1); // 20 s
        // Twenty seconds of looper time reaches the end of quiz 1's timer.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(((ListView) quiz.findViewById(R.id.quiz_answer_list)).getAdapter().isEnabled(0)); // locked near the end
        // result idles five more seconds, after which the time-up screen shows.
        Activity timesUp = result(quiz, QuizTimesUpActivity.class);
        assertEquals("B. Leo", text(timesUp, R.id.risp_corretta));

        quiz = play(nav.get(), 3);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Opened again meanwhile, the quiz lets go of the players before it, the looping timer sound too
        Field timerSound = QuizActivity.class.getDeclaredField("timerSound");
        timerSound.setAccessible(true);
        MediaPlayer looping = (MediaPlayer) timerSound.get(null);
        // Creating a second instance from the same intent must release the running timer player,
        // leaving it in the END state.
        Robolectric.buildActivity(QuizActivity.class, quiz.getIntent()).create();
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(looping).getState());
        quiz.onBackPressed();
        // The negative button of the quit dialog keeps playing, so two more seconds later the
        // activity isn't finishing and answers are still enabled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(quiz.isFinishing());
        assertTrue(((ListView) quiz.findViewById(R.id.quiz_answer_list)).getAdapter().isEnabled(0)); // still running
        quiz.onBackPressed();
        // The positive button quits; idle runs the queued work so finishing is set, then
        // TestApp.idle gives the score-0 reply time to return.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());
        TestApp.idle(1500);
        assertEquals("1 0", state(3));

        // Default -1 means a missing key fails instead of passing as 0.
        assertEquals(0, quiz.getSharedPreferences("user", 0).getInt("punti", -1));
        // Spaces are stripped so the checks match compact JSON whatever the server's formatting.
        String profile = get("rest/userProfile?loggedUserFbId=8000002&fbId=8000002").replace(" ", "");
        assertTrue(profile, profile.contains("\"score\":0"));
        // answeredQuestions lists quizzes in play order: 2, then 1, then 3.
        assertTrue(profile, profile.matches(".*\"answeredQuestions\":\\[(2,1,3)].*"));
        assertTrue(profile, profile.contains("\"rightAnswers\":[]"));
    }

    /** The app's start, then the drawer's quiz item once the Facebook login has finished. */
    static ActivityController<NavigationContainerActivity> openList(String fbId) throws Exception {
        Intent start = TestApp.start();
        // The device decodes the app's raw sounds, and has no Google Play services
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ActivityController<NavigationContainerActivity> nav = Robolectric.buildActivity(NavigationContainerActivity.class, start).setup();
        TestApp.idle(500);
        // Signed out, the drawer's quiz item asks to register
        ListView drawer = (ListView) nav.get().findViewById(R.id.drawer);
        // Position 3 of the drawer is the quiz item.
        drawer.performItemClick(null, 3, 3);
        TestApp.idle(300);
        // Signed out, no quiz list is inflated; a dialog is shown instead.
        assertNull(nav.get().findViewById(R.id.activity_quiz_list_listview));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        TestApp.signIn(fbId, "Quiz", true);
        // After signIn the same drawer item now opens the list.
        drawer.performItemClick(null, 3, 3);
        TestApp.idle(300);
        return nav;
    }

    /**
     * Null until openList's second drawer click has shown the quiz list.
     */
    static ListView list(ActivityController<NavigationContainerActivity> nav) {
        return (ListView) nav.get().findViewById(R.id.activity_quiz_list_listview);
    }

    /**
     * Returns "" for an empty adapter; the first id gets no leading space.
     */
    static String ids(ListView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.append(i == 0 ? "" : " ").append(((Quiz) list.getAdapter().getItem(i)).getId());
        return ids.toString();
    }

    /** Taps a quiz of the list and starts it from its opening dialog. */
    static QuizActivity play(Activity nav, int quizId) throws Exception {
        ListView list = (ListView) nav.findViewById(R.id.activity_quiz_list_listview);
        int position = 0;
        while (((Quiz) list.getAdapter().getItem(position)).getId() != quizId) position++;
        list.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so each call sees only the newest
        // start.
        Intent intent = Shadows.shadowOf(nav).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        // The quiz waits on its opening dialog; the positive button starts it, and the reset keeps
        // later dialog checks from seeing this one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
        TestApp.idle(100);
        return quiz;
    }

    static ListView tap(QuizActivity quiz, int answer) {
        ListView answers = (ListView) quiz.findViewById(R.id.quiz_answer_list);
        // A real row view from getView is passed as the clicked view; the position and id are both
        // the answer index.
        answers.performItemClick(answers.getAdapter().getView(answer, null, answers), answer, answer);
        return answers;
    }

    /** After the 3 s pause the quiz opens its result screen and finishes; the score reply comes back. */
    static Activity result(QuizActivity quiz, Class<? extends Activity> screen) throws Exception {
        // Five seconds of looper time covers the 3 s judging pause with margin.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(quiz.isFinishing());
        Intent next = Shadows.shadowOf(quiz).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Waits for the server's score reply before the result screen is built.
        TestApp.idle(1500);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "answered answered_correct" of a quiz in the database. */
    static String state(int quizId) {
        // Reads the first matching row's two flags as 0 or 1 each.
        try (Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery("select answered, answered_correct from unlocked_resources"
                + " where resource_type = 'quiz' and id_resource = ?", new String[]{String.valueOf(quizId)})) {
            c.moveToFirst();
            return c.getInt(0) + " " + c.getInt(1);
        }
    }

    static int count(String sql) {
        try (Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, null)) {
            // Returns the number of rows the query yields, 0 when none match.
            return c.getCount();
        }
    }

    static String get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:8089/" + path).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole response body a single token.
            return s.useDelimiter("\\A").next();
        }
    }

    static void post(String json) throws Exception {
        // Posts the score the same way the app does, but outside it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/rest/userScore").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; 200 means the server stored the score.
        assertEquals(200, c.getResponseCode());
    }
}
