/*
 * A 3000 ms pause after the quiz countdown ends, with nothing done on each tick. When it finishes,
 * it plays the wrong sound if sound is on, opens the time-up screen with the correct answer,
 * closes the quiz and submits a score of 0 with the elapsed time.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.CountDownTimer;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

class QuizTimesUpTimer extends CountDownTimer {

	final QuizTickTimer parentTimer;
	
	QuizTimesUpTimer(QuizTickTimer parentTimer, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.parentTimer = parentTimer;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

	@Override
	public void onFinish() {
		if (parentTimer.activity.soundOn) QuizActivity.wrongSound.start();
		// The extra is the prefix plus the text of the correct answer. For example, index 2 gives
		// answerPrefixes[2] + answerTexts[2].
		Intent j = new Intent(parentTimer.activity, QuizTimesUpActivity.class);
		j.putExtra("STRINGA", QuizActivity.answerPrefixes[parentTimer.activity.quiz.getCorrectAnswer()] + parentTimer.activity.answerTexts[parentTimer.activity.quiz.getCorrectAnswer()]);
		parentTimer.activity.startActivity(j);
		parentTimer.activity.finish();
		
		PointsManager manager = new PointsManager(parentTimer.activity);
		// Elapsed time is sent in milliseconds; for example, 12 counted seconds give 12000.
		// QuizTimesUpResetHandler clears the counter once the reply arrives.
		manager.submitScore(0, String.valueOf(parentTimer.activity.quiz.getId()), "quiz", BaseActivity.androidVersion, 
							parentTimer.activity.elapsedSeconds*1000, new QuizTimesUpResetHandler(this));
	}

}
