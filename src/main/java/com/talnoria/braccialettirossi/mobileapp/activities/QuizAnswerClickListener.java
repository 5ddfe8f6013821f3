package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * Locks the answers, stops the countdown and waits 3 s before judging the tapped answer.
 */
class QuizAnswerClickListener implements android.widget.AdapterView.OnItemClickListener {

	final QuizActivity activity;
	
	QuizAnswerClickListener(QuizActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The list is disabled before anything else so that a second tap cannot start a second
		// judging timer.
		activity.answerAdapter.setEnabled(false); // user cannot click anymore
		activity.answerAdapter.isEnabled(position);
		activity.answering = true;
		if (activity.soundEnabled) {
			QuizActivity.backgroundMusic.stop();
			QuizActivity.selectSound.start();
		}

		// quizTimer must be non-null here. Cancelling it prevents the time-up path from also
		// running.
		activity.quizTimer.cancel(); // stop the timer
		new QuizAnswerTimer(this, 3000, 1000, v, position).start(); // wait until message is highlighted
	}

	
	
}
