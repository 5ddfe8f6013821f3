/*
 * Receives the reply to the zero score sent after a wrong answer and resets the quiz's
 * elapsedSeconds to 0, whatever the message code.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

class QuizWrongAnswerResetHandler extends Handler {
	
	final QuizAnswerTimer parent;
	
	QuizWrongAnswerResetHandler(QuizAnswerTimer parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		parent.listener.activity.elapsedSeconds = 0;
		
		switch (msg.what) {
			default: {
				// Nothing important is done here
				break;
			}
		}
		
	}
	
	
}
