/*
 * Runs the 3000 ms pause after an answer is tapped. When the pause ends it compares the tapped
 * position with correctAnswer, opens the correct or wrong result screen, closes the quiz and plays
 * the matching sound. It then submits the score with the time taken, passing a handler that resets
 * the elapsed time when the reply arrives.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

class QuizAnswerTimer extends CountDownTimer {

	final QuizAnswerClickListener listener;
	final View view;
	final int position;
	
	QuizAnswerTimer(QuizAnswerClickListener listener, long millisInFuture, long countDownInterval, View v, int position) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
		this.view = v;
		this.position = position;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// This is set again on every tick, so the tapped row keeps its pressed look for the whole
		// pause.
		view.setPressed(true);
	}

	@Override
	public void onFinish() {
		if (position == listener.activity.correctAnswer) {
			// CORRECT ANSWER
			listener.activity.quizRepository.markQuizCorrect(listener.activity.quiz.getId());
			
			Intent j = new Intent(listener.activity, QuizRispostaCorrettaActivity.class);
			// The score is sent as a string extra; for example, a score of 10 becomes "10".
			j.putExtra("STRINGA", listener.activity.quiz.getScore() + "");
			listener.activity.startActivity(j);
			listener.activity.finish();

			if (listener.activity.soundOn) QuizActivity.correctSound.start();
			
			PointsManager manager = new PointsManager(listener.activity);
			// Elapsed time is sent in milliseconds, so 7 elapsed seconds give 7000.
			manager.submitScore(listener.activity.quiz.getScore(), 
								String.valueOf(listener.activity.quiz.getId()),
								"quiz",
								BaseActivity.androidVersion, listener.activity.elapsedSeconds*1000, new QuizAnswerResetHandler(this));
		}
		else {
			// WRONG ANSWER
			Intent j = new Intent(listener.activity, QuizRispostaSbagliataActivity.class);
			// The wrong-answer screen receives the correct answer, not the tapped one: the prefix
			// plus the text at the quiz's correct index.
			j.putExtra("STRINGA", QuizActivity.answerPrefixes[listener.activity.quiz.getCorrectAnswer()] + listener.activity.answerTexts[listener.activity.quiz.getCorrectAnswer()]);
			listener.activity.startActivity(j);
			listener.activity.finish();
			
			if (listener.activity.soundOn) QuizActivity.wrongSound.start();
			
			PointsManager manager = new PointsManager(listener.activity);
			// A wrong answer submits a score of 0 with the same elapsed time.
			manager.submitScore(0, String.valueOf(listener.activity.quiz.getId()), "quiz", 
								BaseActivity.androidVersion, listener.activity.elapsedSeconds*1000, new QuizWrongAnswerResetHandler(this));
		}

		// hasAnswered is cleared only after both branches have started the next activity.
		listener.activity.hasAnswered = false;
	}
	
}
