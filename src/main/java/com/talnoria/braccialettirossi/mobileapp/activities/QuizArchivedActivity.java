/*
 * Shows an answered quiz read-only: its question, the points scored on it and the correct answer
 * with its letter. onCreate binds the text views and applies the app typeface once. onResume
 * reloads everything through showQuiz, so the screen shows the stored quiz each time it returns to
 * the foreground. Up navigation goes to onBackPressed.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QuizManager;

public class QuizArchivedActivity extends BaseActivity {

    private QuizManager quizRepository;
    private TextView questionView;
    private TextView pointsView;
    private TextView correctAnswerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_archived);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        quizRepository = new QuizManager(this);

        questionView = (TextView) findViewById(R.id.quiz_archived_question);
        questionView.setTypeface(ApplicationSingleton.getApplication().getNormal());

        pointsView = (TextView) findViewById(R.id.activity_quiz_archived_point_text);
        pointsView.setTypeface(ApplicationSingleton.getApplication().getNormal());

        correctAnswerView = (TextView) findViewById(R.id.quiz_archived_correct_answer_text);
        correctAnswerView.setTypeface(ApplicationSingleton.getApplication().getNormal());

        ((TextView) findViewById(R.id.quiz_archived_answer_point_text)).setTypeface(ApplicationSingleton.getApplication().getNormal());
        ((TextView) findViewById(R.id.quiz_archived_text)).setTypeface(ApplicationSingleton.getApplication().getNormal());


    }

    @Override
    protected void onResume() {
        super.onResume();
        this.showQuiz();
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Returning null leaves no parent intent, so only the back handling above closes the
        // screen.
        onBackPressed();
        return null;
    }


    //Metodo che carica una domanda archiviata e ne visualizza punti e risposta corretta
    private void showQuiz() {
        //Cambio il titolo in funzione del numero della domanda
        int quizNumber = getIntent().getIntExtra("EXTRA_KEY_QUIZ_NUMBER", 1);
        // The quiz number is the format argument of the title string; without the extra it is 1.
        setTitle(getResources().getString(R.string.title_activity_quiz_archived, quizNumber));

        //Ottengo l'id del quiz da visualizzare
        int quizId = getIntent().getIntExtra("EXTRA_KEY_QUIZ_ID", 0);

        //Carico la domanda scelta e la visualizzo sulla view
        Quiz quiz = quizRepository.getQuiz(quizId);
        // Expects a quiz to be stored for the id, which is 0 when the extra is absent.
        questionView.setText(quiz.getQuestion());

        //Visualizzo i punti totali fatti su quella domanda
        pointsView.setText(String.valueOf(quiz.getScore()));

        // Guards the array index. With four answers and correct answer 2, it shows "C. " followed
        // by the third answer text; an index of 4 or more leaves the layout's text unchanged.
        if (quiz.getAnswers().length > quiz.getCorrectAnswer()) {
            String correctAnswerText = QuizActivity.answerPrefixes[quiz.getCorrectAnswer()] + quiz.getAnswers()[quiz.getCorrectAnswer()];
            correctAnswerView.setText(correctAnswerText);
        }
    }



}
