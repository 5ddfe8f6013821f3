/*
 * Exercises the survey screens under Robolectric: the drawer's survey page in
 * NavigationContainerActivity, SurveyAnsweredActivity, SurveyListActivity and SurveyActivity in
 * archived mode. Expected questions, answers and answered state are read from SurveyManager, which
 * holds the same data the screens show, so the tests follow whichever survey is current instead of
 * fixing one. rows() reads each list row's visible text through the adapter. ScanJobsTest.next()
 * picks up each screen the app starts, so the test can build it by hand and go on.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.SurveyActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.SurveyAnsweredActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.SurveyListActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SurveyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 9, surveys (drawer item 5) against stubs/server: survey 1 is unlocked at the start, survey 2 later. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

    @Test
    public void answeringTheCurrentSurveySendsAndStoresItThenShowsTheResults() throws Exception {
        // The controller is kept so the container can be paused and resumed around the thanks
        // screen, as when another activity covers it.
        ActivityController<NavigationContainerActivity> controller =
                Robolectric.buildActivity(NavigationContainerActivity.class, TestApp.start()).setup();
        NavigationContainerActivity nav = controller.get();
        TestApp.idle(500);
        ((ListView) nav.findViewById(R.id.drawer)).performItemClick(null, 5, 5);
        TestApp.idle(300);
        // The current survey depends on the server's clock: survey 1 at the start, survey 2 from +120 s.
        Survey current = new SurveyManager(nav).getCurrentSurvey();
        // Before any choice, the page shows the current question and the subtitle asking for an
        // answer.
        assertEquals(current.getQuestion(), text(nav, R.id.survey_question));
        assertEquals(nav.getString(R.string.survey_question_text), text(nav, R.id.survey_subtitle));
        ListView answers = (ListView) nav.findViewById(R.id.survey_answer_list);
        List<String> texts = new ArrayList<>();
        for (SurveyAnswer answer : current.getAnswers()) texts.add(answer.getAnswer());
        // The rows list the answers in the survey's own order.
        assertEquals(texts, rows(answers));

        // Tapping row 1 passes that row's view, position and id, as a real tap does; the app
        // answers by starting SurveyAnsweredActivity.
        answers.performItemClick(answers.getAdapter().getView(1, null, answers), 1, answers.getAdapter().getItemId(1));
        Activity thanks = Robolectric.buildActivity(SurveyAnsweredActivity.class, ScanJobsTest.next(nav)).setup().get();
        // Pausing, closing the thanks screen and then resuming follows the real return to the
        // container, and the results show up after the resume.
        controller.pause();
        thanks.findViewById(R.id.survey_continue_button).performClick();
        assertTrue(thanks.isFinishing());
        controller.resume();
        TestApp.idle(1500);

        // The stored current survey now records the chosen answer's id as answered, and the
        // subtitle switches to the results text.
        assertEquals(current.getAnswers().get(1).getId(), new SurveyManager(nav).getCurrentSurvey().getAnsweredId());
        assertEquals(nav.getString(R.string.survey_results_text), text(nav, R.id.survey_subtitle));
        List<String> results = rows(answers);
        int sum = 0;
        // Each result row begins with an integer percentage before '%', as in 67% - text, and only
        // that prefix is parsed and summed.
        for (String row : results) sum += Integer.parseInt(row.substring(0, row.indexOf('%')));
        // The chosen answer must have a nonzero share. The rounded shares may miss 100 by up to 2;
        // three answers at 33% each sum to 99.
        assertTrue(results.toString(), results.get(1).endsWith("% - " + texts.get(1)) && !results.get(1).startsWith("0%"));
        assertTrue(results.toString(), Math.abs(sum - 100) <= 2);
    }

    @Test
    public void theSurveyListOpensAnUnlockedSurveysResults() throws Exception {
        Intent start = TestApp.start();
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class,
                new Intent(start).putExtra("select", 5)).setup().get();
        TestApp.idle(500);
        // On the survey page the archive button is visible, and it opens SurveyListActivity.
        View archive = nav.findViewById(R.id.survey_archived_button);
        assertEquals(View.VISIBLE, archive.getVisibility());
        archive.performClick();
        SurveyListActivity list = Robolectric.buildActivity(SurveyListActivity.class, ScanJobsTest.next(nav)).setup().get();
        ListView surveys = (ListView) list.findViewById(R.id.activity_survey_list_listview);
        List<String> questions = new ArrayList<>();
        for (Survey unlocked : new SurveyManager(nav).getAllSurveys()) questions.add(unlocked.getQuestion());
        List<String> listed = rows(surveys);
        assertTrue(listed.toString(), listed.contains("Chi è il tuo personaggio preferito?"));
        // The list shows exactly the questions SurveyManager knows; both are compared as sets, so
        // the order of rows is not checked.
        assertEquals(new java.util.HashSet<>(questions), new java.util.HashSet<>(listed));

        int row = listed.indexOf("Chi è il tuo personaggio preferito?");
        // Opening an unlocked survey from the list shows its results rather than the answer
        // prompt.
        surveys.performItemClick(surveys.getAdapter().getView(row, null, surveys), row, surveys.getAdapter().getItemId(row));
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, ScanJobsTest.next(list)).setup().get();
        TestApp.idle(1500);
        assertEquals("Chi è il tuo personaggio preferito?", text(survey, R.id.survey_question));
        assertEquals(survey.getString(R.string.survey_results_text), text(survey, R.id.survey_subtitle));
        List<String> results = rows((ListView) survey.findViewById(R.id.survey_answer_list));
        // That survey has four answers, and its last row is a percentage followed by the answer
        // text.
        assertEquals(4, results.size());
        assertTrue(results.toString(), results.get(3).matches("\\d+% - Toni"));
    }

    /** Answers from several users (the app sends them with no user id) and the results screen: percentages and bars. */
    @Test
    public void percentagesAndBarsFollowAllTheAnswersReceived() throws Exception {
        Intent start = TestApp.start();
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class, start).setup().get();
        SurveyManager manager = new SurveyManager(nav);
        // The survey the answering test leaves alone: the one not current (survey 2 is current from +120 s).
        Survey target = manager.getSurveyById(manager.getCurrentSurvey().getId() == 2 ? 1 : 2);
        List<SurveyAnswer> choices = target.getAnswers();
        // Three answers for the target, two for its first choice and one for its second, give 2/3
        // and 1/3. These show rounded as 67% and 33%, and every other choice shows 0%.
        for (int answer : new int[]{0, 0, 1}) manager.sendAnswer(choices.get(answer).getId(), target.getId());
        TestApp.idle(1000);

        // Opened with the archived view mode and the survey id as a long, SurveyActivity goes
        // straight to that survey's results.
        Intent archived = new Intent(nav, SurveyActivity.class).putExtra("EXTRA_KEY_VIEW_MODE", "EXTRA_KEY_VIEW_ARCHIVED_SURVEY")
                .putExtra("EXTRA_KEY_SURVEY_ID", (long) target.getId());
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, archived).setup().get();
        TestApp.idle(1500);
        ListView results = (ListView) survey.findViewById(R.id.survey_answer_list);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < choices.size(); i++) expected.add((i == 0 ? 67 : i == 1 ? 33 : 0) + "% - " + choices.get(i).getAnswer());
        assertEquals(expected, rows(results));

        View first = results.getChildAt(0).findViewById(R.id.survey_result_list_item_bar_image);
        View second = results.getChildAt(1).findViewById(R.id.survey_result_list_item_bar_image);
        // The full bar is the row width minus the bar's left offset on both sides. Each bar's
        // layout width must be its percentage of that, within 1 pixel for integer rounding; a full
        // width of 300 gives 201 and 99.
        int full = results.getChildAt(0).getWidth() - first.getLeft() * 2;
        // The check runs twice, the second time after notifyDataSetChanged binds the rows again,
        // so the widths must hold after rebinding as well.
        for (int bind = 0; bind < 2; bind++) {
            assertEquals(full * 67 / 100, first.getLayoutParams().width, 1);
            assertEquals(full * 33 / 100, second.getLayoutParams().width, 1);
            ((BaseAdapter) results.getAdapter()).notifyDataSetChanged();
            TestApp.idle(300);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text each row of a survey list shows. */
    static List<String> rows(ListView list) {
        // Each row is built fresh through getView with no recycled view. Its text is taken from
        // whichever of the three row layouts' text views it contains, so one helper serves the
        // answer, result and archive lists.
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int id : new int[]{R.id.survey_result_list_item_text_view, R.id.survey_answer_list_item_text_view,
                    R.id.survey_archived_list_item_text})
                if (row.findViewById(id) != null) texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
