/*
 * Dialog button listener for quitting a running quiz. It closes the dialog and the activity, stops
 * any countdown and its sound, and records the quiz with a score of 0.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

class QuizQuitListener implements DialogInterface.OnClickListener {

	final QuizActivity activity;
	
	QuizQuitListener(QuizActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel(); 
		activity.finish();
		if (activity.countDownTimer != null) {
			activity.countDownTimer.cancel();
			QuizActivity.timerSound.stop();
		}
		
		PointsManager manager = new PointsManager(activity);
		// elapsedSeconds is read here, before QuizQuitHandler resets it; for example, 4 seconds
		// are sent as 4000 ms.
		manager.submitScore(0, String.valueOf(activity.quiz.getId()), "quiz", BaseActivity.androidVersion, 
							activity.elapsedSeconds*1000, new QuizQuitHandler(this));
	}

}
