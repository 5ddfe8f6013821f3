/*
 * Dialog button listener that starts the quiz. It copies the answers and the correct index from
 * the quiz into the activity, binds the points and question views, fills them and sets the
 * application's fonts. It then binds the answer list and the timer bar, builds the answers and
 * starts the countdown.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.ui.CircularProgressBar;

class QuizStartListener implements DialogInterface.OnClickListener {

	final QuizActivity activity;
	final ScrollView scrollView;
	
	QuizStartListener(QuizActivity activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If an exit has already begun, this is ignored. started is set so that QuizExitListener no
		// longer acts.
		if (!activity.exiting) { 
			activity.started = true; 
			dialog.cancel(); 
			scrollView.smoothScrollTo(0, 0);
			if (activity.soundOn) QuizActivity.startSound.start();
			/* Setup quiz controls */									
			activity.answerTexts = activity.quiz.getAnswers();
			activity.correctAnswer = activity.quiz.getCorrectAnswer();
			int timer = activity.quiz.getTimer();
			
			activity.pointsView = (TextView) activity.findViewById(R.id.quiz_point);
			// The score shown is the same value QuizAnswerTimer submits for a correct answer.
			activity.pointsView.setText(String.valueOf(activity.quiz.getScore()));
			activity.pointsView.setTypeface(ApplicationSingleton.getApplication().getNormal());
			
			activity.questionView = (TextView) activity.findViewById(R.id.quiz_question);
			activity.questionView.setText(activity.quiz.getQuestion());
			activity.questionView.setTypeface(ApplicationSingleton.getApplication().getLight());
			
			activity.answersList = (ListView) activity.findViewById(R.id.quiz_answer_list);
			// timerProgress must be bound before startTimer, because every tick calls timerProgress.tick().
			activity.timerProgress = (CircularProgressBar) activity.findViewById(R.id.quiz_pie_timer_id);
			activity.setupAnswers();
			activity.startTimer(timer);
		}
	}

}
