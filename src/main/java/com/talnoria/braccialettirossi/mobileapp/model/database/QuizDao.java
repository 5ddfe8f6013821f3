/*
 * Persists quizzes in the quiz table and keeps their answered and answered-correct state on
 * unlocked_resources rows with resource_type "quiz". Answer options are joined with '#' on write
 * and split on '#' by two row readers, one for each query's column layout. getAll and findById
 * return only quizzes that have a quiz resource row: findById uses an inner join, and getAll's
 * WHERE on u.resource_type drops unmatched LEFT JOIN rows. The mark and reset methods only update
 * existing resource rows and never create one.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class QuizDao extends BaseDao {

    /**
     * readQuiz and readQuizWithStatus read these seven fields by positions 0 to 6, in this order.
     */
    public static final String[] columns = {"id", "unlock_time", "question", "timer", "score", "answers", "correct_answer"};


    public QuizDao() {
        super();
    }

    /**
     * Answers {"A","B","C"} are stored as "A#B#C". At least one answer is needed: with none,
     * buffer is empty and substring(0, -1) throws a StringIndexOutOfBoundsException outside the
     * try.
     */
    public void insert(Quiz quiz) {
        int _id;
        long _unlockTime;
        String _question;
        int _timer;
        int _score;
        String _answers;
        int _correctAnswer;

        _id = quiz.getId();
        _unlockTime = quiz.getUnlockTime();
        _question = quiz.getQuestion();
        _timer = quiz.getTimer();
        _score = quiz.getScore();

        // answers are stored joined by '#'
        String buffer = "";

        for ( int i = 0; i < quiz.getAnswers().length; i++) {
            buffer += quiz.getAnswers()[i] + '#';
        }

        // Drops the '#' left after the last answer.
        _answers = buffer.substring(0, buffer.length()-1);

        _correctAnswer = quiz.getCorrectAnswer();


        ContentValues values = new ContentValues();
        values.put(columns[0], _id);
        values.put(columns[1], _unlockTime);
        values.put(columns[2], _question);
        values.put(columns[3], _timer);
        values.put(columns[4], _score);
        values.put(columns[5], _answers);
        values.put(columns[6], _correctAnswer);

        try {
            if (databaseManager.getDatabase() != null) {
                databaseManager.getDatabase().insert("quiz", null, values);
            }
        } catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Insert Quiz failed");
        }

    }

    /**
     * The same '#' joining as insert is used, so an empty answers array throws here too. The
     * non-transaction execSQL is outside any try, so a failing batch throws to the caller.
     */
    public void insertAll(List<Quiz> list) {

        // Single multi-row INSERT; the question is quoted by sqlText (a null one gives NULL), the
        // other values are double-quoted with embedded quotes doubled, e.g. say "hi" becomes
        // "say ""hi""".
        if(!useTransaction()) {
            if (databaseManager.getDatabase() != null && !list.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Quiz q : list) {
                    String buffer = "";

                    for (int i = 0; i < q.getAnswers().length; i++) {
                        buffer += q.getAnswers()[i] + '#';
                    }

                    String answers = buffer.substring(0, buffer.length() - 1);

                    // Quiz 4 with unlock time 1000, timer 30, score 5, answers A#B and correct
                    // answer 1 adds (4,1000, ...,"30","5","A#B","1"), with timer, score and
                    // correct answer sent as quoted text.
                    sb.append("(" + q.getId() + "," +q.getUnlockTime() + ", " + sqlText(q.getQuestion()) + ","+
                            "\"" + q.getTimer() + "\"," + "\"" +q.getScore() + "\"," + "\"" + answers.replace("\"", "\"\"") + "\"," + "\"" +q.getCorrectAnswer() + "\"),");
                }
                // Replaces the last tuple's trailing comma; an empty list inserts nothing.
                sb.setCharAt(sb.length() - 1, ' ');
                String query = "insert into quiz (\"id\",\"unlock_time\",\"question\",\"timer\",\"score\",\"answers\",\"correct_answer\") values " + sb.toString();
                databaseManager.getDatabase().execSQL(query);
            }
        } else {
            if (databaseManager.getDatabase() != null) {
                // Failures inside insert are logged and swallowed, so the transaction still
                // commits the rows that succeeded.
                databaseManager.getDatabase().beginTransaction();
                for (Quiz q : list) {
                    insert(q);
                }
                databaseManager.getDatabase().setTransactionSuccessful();
                databaseManager.getDatabase().endTransaction();
            }
        }
    }

    // reads a row of "select *" on quiz joined with unlocked_resources
    private Quiz readQuiz(Cursor cursor) {
        // Position 10 is read as the answered flag, so the combined "select *" layout of quiz and
        // unlocked_resources must keep that column there.
        Quiz q = new Quiz();

        q.setId(cursor.getInt(0));
        q.setUnlockTime(cursor.getLong(1));
        q.setQuestion(cursor.getString(2));
        q.setTimer(cursor.getInt(3));
        q.setScore(cursor.getInt(4));

        String buffer = cursor.getString(5);
        // StringTokenizer skips empty tokens, so "A##B" yields two answers, not three, and an
        // answer containing '#' comes back split in two.
        StringTokenizer st = new StringTokenizer(buffer, "#");
        String[] split = new String[st.countTokens()];
        int k = 0;
        while (st.hasMoreElements()) {
            split[k] = st.nextToken();
            k++;
        }

        q.setAnswers(split);
        q.setCorrectAnswer(cursor.getInt(6));

        String answeredString = cursor.getString(10);
        // Only the text "1" counts as answered, and any other value gives false.
        if (answeredString.equals("1"))
            q.setAnswered(true);
        else q.setAnswered(false);

        // Blocked is always cleared here, whatever the resource row says.
        q.setBlocked(false);

        return q;
    }

    // reads a row of the column list selected by getAll()
    private Quiz readQuizWithStatus(Cursor cursor) {
        // Unlike readQuiz, the answered flag is at position 8, which is u.answered in getAll's
        // column list.
        Quiz q = new Quiz();

        q.setId(cursor.getInt(0));
        q.setUnlockTime(cursor.getLong(1));
        q.setQuestion(cursor.getString(2));
        q.setTimer(cursor.getInt(3));
        q.setScore(cursor.getInt(4));

        String buffer = cursor.getString(5);
        StringTokenizer st = new StringTokenizer(buffer, "#");
        String[] split = new String[st.countTokens()];
        int k = 0;
        while (st.hasMoreElements()) {
            split[k] = st.nextToken();
            k++;
        }

        q.setAnswers(split);
        q.setCorrectAnswer(cursor.getInt(6));

        String answeredString = cursor.getString(8);
        if (answeredString.equals("1"))
            q.setAnswered(true);
        else q.setAnswered(false);

        q.setBlocked(false);

        return q;
    }

    /**
     * Changes nothing when no quiz resource row exists for quiz_id.
     */
    public void markAnswered(int quiz_id) {

        ContentValues values = new ContentValues();
        values.put("answered", true);
        try {
            if (databaseManager.getDatabase() != null) {
                databaseManager.getDatabase().update("unlocked_resources", values,
                        "id_resource = "+ quiz_id + " and resource_type = \"quiz\"", null);
            }
        } catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Update Resource Answered Failed");
        }
    }
    /**
     * As with markAnswered, rows are only updated and none is inserted, so an unlocked quiz must
     * already have its resource row.
     */
    public void markAnsweredCorrect(int quiz_id) {

        ContentValues values = new ContentValues();
        values.put("answered_correct", true);
        try {
            if (databaseManager.getDatabase() != null) {
                databaseManager.getDatabase().update("unlocked_resources", values,
                        "id_resource = "+ quiz_id + " and resource_type = \"quiz\"", null);
            }
        } catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Update Resource Correct Failed");
        }
    }

    /**
     * Returns null, not an empty list, when there is no database or the query throws a
     * SQLiteException, so callers must check for null.
     */
    public List<Quiz> getAll() {
        Cursor cursor = null;
        List<Quiz> unansweredQuizzes = new ArrayList<>();
        List<Quiz> quizzes = null;
        List<Quiz> answeredQuizzes = null;
        // Order numbers start at 1 and are given in unlock_time order before the list is split.
        int i = 1;

        try {
            if (databaseManager.getDatabase() != null) {
                cursor = databaseManager.getDatabase().rawQuery("select q.id, q.unlock_time, q.question, q.timer, q.score, q.answers, q.correct_answer, u.id_resource, u.answered, u.is_new" +
                                " from quiz q LEFT JOIN unlocked_resources u on q.id = u.id_resource where u.resource_type = 'quiz' order by q.unlock_time",null);
                if(cursor!=null) {
                    // The three lists are presized to the row count.
                    quizzes = new ArrayList<>(cursor.getCount());
                    answeredQuizzes = new ArrayList<>(cursor.getCount());
                    unansweredQuizzes = new ArrayList<>(cursor.getCount());
                }

                Quiz q = null;

                // unanswered quizzes first, answered ones after
                while (cursor.moveToNext()) {
                    q = readQuizWithStatus(cursor);

                    if (q.getAnswered()) {
                        answeredQuizzes.add(q);
                    } else {
                        unansweredQuizzes.add(q);
                    }

                    // The number reflects the unlock_time position, not the position in the
                    // returned list. With rows t1 answered, t2 and t3 unanswered, the result is
                    // t2(2), t3(3), t1(1).
                    q.setOrderNumber(i);
                    i++;
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                // Unanswered quizzes go first and answered ones after, each group keeping its
                // unlock_time order.
                quizzes.addAll(unansweredQuizzes);
                quizzes.addAll(answeredQuizzes);

            }
        } catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Get Quiz list failed");
        }
        return quizzes;
    }

    /**
     * Id 7 builds "... where u.resource_type = 'quiz' and q.id = 7". Because of the inner join, a
     * quiz without a quiz resource row is not found. Any exception, including runtime ones thrown
     * while reading the row, also leaves the result null.
     */
    public Quiz findById(int id) {

        Quiz quiz = null ;

        try {
            if (databaseManager.getDatabase() != null) {
                String query = "select * from quiz q join unlocked_resources u" +
                        " on q.id = u.id_resource where u.resource_type = 'quiz' and q." +columns[0]+" = " + id;
                Cursor cursor = databaseManager.getDatabase().rawQuery(query, null);
                // With no matching row null is returned.
                if (cursor != null && cursor.moveToFirst()) {
                    quiz = readQuiz(cursor);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        catch (CursorIndexOutOfBoundsException cursorEx) {
            quiz = null;
        }
        catch (SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Get Last Quiz failed");
        }
        catch (Exception ex) {
            AppLogger.log("BraccialettiRossiException", "Get Last Quiz failed");
        }
        return quiz;
    }


    /**
     * True as soon as one quiz has a quiz resource row with id_resource above 0 and answered 0.
     * Only the row count is used.
     */
    public boolean hasUnanswered() {
        boolean unanswered = false;

        try {
            if (databaseManager.getDatabase() != null) {
                Cursor cursor = databaseManager.getDatabase().rawQuery("select q.id,u.id_resource,u.answered from quiz q LEFT JOIN unlocked_resources u" +
                        " on q.id = u.id_resource where u.resource_type = 'quiz' AND u.id_resource > 0 AND u.answered = 0",null);
                if (cursor.getCount() > 0) {
                    unanswered = true;
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        catch (CursorIndexOutOfBoundsException cursorEx) {
        }
        catch (SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Get Last Quiz failed");
        }
        return unanswered;
    }

    /**
     * Ids {3, 8} give "3,8", so answered is cleared on every quiz resource except 3 and 8. The
     * listed ids keep their value.
     */
    public void resetAnsweredExcept(int[] ids) {
        try {
            ContentValues values = new ContentValues();
            boolean reset = false;
            values.put("answered", reset);
            String strArray = Arrays.toString(ids).replaceAll(" ","").replaceAll("\\[","").replaceAll("\\]","");

            if (databaseManager.getDatabase() != null) {
                String strQuery = "resource_type = \"quiz\" AND id_resource NOT IN (" + strArray + ")";
                databaseManager.getDatabase().update("unlocked_resources", values, strQuery, null);
            }
        }  catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "align answered quiz with server failed");
        }
    }

    /**
     * Same id formatting as resetAnsweredExcept, but it clears answered_correct instead of
     * answered.
     */
    public void resetAnsweredCorrectExcept(int[] ids) {
        try {
            ContentValues values = new ContentValues();
            boolean reset = false;
            values.put("answered_correct", reset);
            String strArray = Arrays.toString(ids).replaceAll(" ","").replaceAll("\\[","").replaceAll("\\]","");

            if (databaseManager.getDatabase() != null) {
                String strQuery = "resource_type = \"quiz\" AND id_resource NOT IN (" + strArray + ")";
                databaseManager.getDatabase().update("unlocked_resources", values, strQuery, null);
            }
        }  catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "align correct quiz with server failed");
        }
    }
}
