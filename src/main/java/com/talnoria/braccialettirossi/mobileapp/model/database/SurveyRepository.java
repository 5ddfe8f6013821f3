/*
 * Stores surveys with their answers and reads them back with the user's unlock state and chosen
 * answer. insertSurveys writes both tables in one transaction. getAll and getById go through
 * query, which reads the survey rows, then each survey's answers, then its unlocked_resources row.
 * saveAnswer writes the chosen answer back into that unlocked row.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the survey and survey_answer tables. A survey is unlocked when it has an
 * unlocked_resources row of type "survey", whose survey_answer_id holds the user's answer (0 for
 * none).
 */
public class SurveyRepository extends BaseDao {

  /**
   * A survey and its answers share one try block, so a failure skips the rest of that survey's
   * answers, is logged, and the loop goes on with the next survey; everything is committed at the
   * end.
   */
  public void insertSurveys(final List<Survey> surveys) {
    if (DatabaseManager.getDatabase() != null) {
      DatabaseManager.getDatabase().beginTransaction();
      for (final Survey survey : surveys) {
        final ContentValues values = new ContentValues();
        values.put("id", survey.getId());
        values.put("unlock_time", survey.getUnlockTime());
        values.put("question", survey.getQuestion());
        try {
          DatabaseManager.getDatabase().insert("survey", null, values);
          for (final SurveyAnswer answer : survey.getAnswers()) {
            final ContentValues answerValues = new ContentValues();
            answerValues.put("id", answer.getId());
            // The answer is linked through the parent survey's id, not through any field of the
            // answer.
            answerValues.put("survey_id", survey.getId());
            answerValues.put("answer", answer.getAnswer());
            DatabaseManager.getDatabase().insert("survey_answer", null, answerValues);
          }
        } catch (final SQLiteException ex) {
          AppLogger.log("BraccialettiRossiException", "Insert Survey failed");
        }
      }
      DatabaseManager.getDatabase().setTransactionSuccessful();
      DatabaseManager.getDatabase().endTransaction();
    }
  }

  /**
   * The unlocked surveys, the most recently unlocked first.
   */
  public List<Survey> getAll() {
    // The join keeps only surveys with an unlocked row, and the descending unlock_time puts the
    // latest first.
    return this.query(
        "select s.* from survey s join unlocked_resources u on s.id = u.id_resource"
            + " where u.resource_type = ? order by s.unlock_time desc",
        new String[] {"survey"});
  }

  /**
   * The most recently unlocked survey, or null when none is unlocked.
   */
  public Survey getCurrent() {
    // Relies on the order of getAll: index 0 is the survey with the greatest unlock_time.
    final List<Survey> surveys = this.getAll();
    return surveys.isEmpty() ? null : surveys.get(0);
  }

  /**
   * The survey with that id, or null when there is none.
   */
  public Survey getById(final int id) {
    // Not limited to unlocked surveys; the caller tells a locked one by its blocked flag.
    final List<Survey> found =
        this.query("select * from survey where id = ?", new String[] {String.valueOf(id)});
    return found.isEmpty() ? null : found.get(0);
  }

  /**
   * Stores the user's answer on the survey's unlocked row.
   */
  public void saveAnswer(final int answerId, final int surveyId) {
    // Only updates an existing row, so for a survey that is not unlocked no row changes and the
    // answer is not kept.
    final ContentValues values = new ContentValues();
    values.put("survey_answer_id", answerId);
    try {
      if (DatabaseManager.getDatabase() != null) {
        DatabaseManager.getDatabase().update("unlocked_resources", values,
            "id_resource = ? and resource_type = ?",
            new String[] {String.valueOf(surveyId), "survey"});
      }
    } catch (final SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Save Survey Answer failed");
    }
  }

  private List<Survey> query(final String sql, final String[] args) {
    final List<Survey> surveys = new ArrayList<>();
    try {
      if (DatabaseManager.getDatabase() != null) {
        // Both queries return id, unlock_time and question as the first three columns, which are
        // read by position.
        final Cursor cursor = DatabaseManager.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
          final Survey survey = new Survey();
          survey.setId(cursor.getInt(0));
          survey.setUnlockTime(cursor.getLong(1));
          survey.setQuestion(cursor.getString(2));
          surveys.add(survey);
        }
        cursor.close();
        // Answers are read after the survey cursor is closed, with one query per survey.
        for (final Survey survey : surveys) {
          this.readAnswers(survey);
        }
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get Surveys failed");
    }
    // Kept outside the try, so surveys read before a failure still get their flags.
    final UnlockedResourceDao unlockedResourceDao = new UnlockedResourceDao();
    for (final Survey survey : surveys) {
      final UnlockedResource unlocked =
          unlockedResourceDao.findUnlockedResource(survey.getId(), "survey");
      survey.setBlocked(unlocked == null);
      // answeredId is 0 both for a locked survey and for one not answered yet.
      survey.setAnsweredId(unlocked == null ? 0 : unlocked.getSurveyAnswerId());
    }
    return surveys;
  }

  private void readAnswers(final Survey survey) {
    // Only called from query after the database was found open; ordering by rowid returns answers
    // in the order insertSurveys wrote them.
    final Cursor cursor = DatabaseManager.getDatabase().rawQuery(
        "select id, answer from survey_answer where survey_id = ? order by rowid",
        new String[] {String.valueOf(survey.getId())});
    while (cursor.moveToNext()) {
      final SurveyAnswer answer = new SurveyAnswer();
      answer.setId(cursor.getInt(0));
      answer.setAnswer(cursor.getString(1));
      survey.getAnswers().add(answer);
    }
    cursor.close();
  }
}
