/*
 * Main quiz countdown. On each tick it counts one more unit in elapsedSeconds, advances the
 * circular timer bar and mutes or unmutes the ticking sound to match soundOn.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.CountDownTimer;

import com.talnoria.helpers.logging.AppLogger;

class QuizTickTimer extends CountDownTimer {

	final QuizActivity activity;
	
	QuizTickTimer(QuizActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.elapsedSeconds++;
		AppLogger.log("Quiz", "elapsedTimeInSeconds "+ activity.elapsedSeconds);
		activity.timerProgress.tick();
		if (activity.soundOn) QuizActivity.timerSound.setVolume(1f, 1f);
		else QuizActivity.timerSound.setVolume(0f, 0f);
		
		// Once less than 2000 ms remain, the ticking sound stops and the answers are locked, so
		// taps in the final stretch are refused.
		if (millisUntilFinished < 2000) {
			QuizActivity.timerSound.stop();
			activity.answersAdapter.setItemsEnabled(false); // user cannot click anymore
			activity.answersAdapter.isEnabled(0);
		}
	}
	
	@Override
	public void onFinish() {
		activity.backPressBlocked = true; // no quit while the time-up result is pending
		// onFinish judges nothing itself; QuizTimesUpTimer adds a 3000 ms pause before the time-up
		// screen.
		new QuizTimesUpTimer(this, 3000, 1000).start();				
	}

}
