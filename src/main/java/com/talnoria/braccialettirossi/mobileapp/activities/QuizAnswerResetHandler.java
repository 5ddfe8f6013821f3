/*
 * Receives the reply to the score submitted after a correct answer and, for any message code,
 * resets the quiz's elapsedSeconds to 0.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

class QuizAnswerResetHandler extends Handler {
	
	final QuizAnswerTimer parent;
	
	QuizAnswerResetHandler(QuizAnswerTimer parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		parent.listener.activity.elapsedSeconds = 0;
		switch (msg.what) {
			default: {
				// nothing important is done here
				break;
			}
		}
		
	}
	
	
}
