/*
 * Receives the reply to the zero score sent when time runs out and, for any message code, resets
 * the quiz's elapsedSeconds to 0.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

class QuizTimesUpResetHandler extends Handler {
	
	final QuizTimesUpTimer parent;
	
	QuizTimesUpResetHandler(QuizTimesUpTimer parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		parent.parentTimer.activity.elapsedSeconds = 0;
		switch (msg.what) {
			default: {
				// nothing really important is done here.
				break;
			}
		}
		
	}
	
	
}
