package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Clears elapsedSeconds once the quit submission answers, whatever the code.
 */
class QuizQuitHandler extends Handler {
	
	final QuizQuitListener parent;
	
	QuizQuitHandler(QuizQuitListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		parent.activity.elapsedSeconds = 0;
		
		switch (msg.what) {
			default: {
				// Nothing important is done here
				break;
			}
		}
		
	}
	
	
}
