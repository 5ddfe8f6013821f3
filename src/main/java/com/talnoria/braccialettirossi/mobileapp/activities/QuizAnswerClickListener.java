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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list is disabled before anything else so that a second tap cannot start a second
		// judging timer.
		activity.answersAdapter.setItemsEnabled(false); // user cannot click anymore
		activity.answersAdapter.isEnabled(position);
		activity.hasAnswered = true;
		activity.backPressBlocked = true; // no quit while the answer is judged
		if (activity.soundOn) {
			QuizActivity.timerSound.stop();
			QuizActivity.clickSound.start();
		}

		// countDownTimer must be non-null here. Cancelling it prevents the time-up path from also
		// running.
		activity.countDownTimer.cancel(); // stop the timer
		new QuizAnswerTimer(this, 3000, 1000, view, position).start(); // wait until message is highlighted
	}

	
	
}
