/*
 * Handler for the quiz screen: for what 0 it passes the View in msg.obj to the activity's
 * answerHighlighter; other codes are ignored.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class QuizViewHandler extends Handler {
	
	final QuizActivity activity;
	
	QuizViewHandler(QuizActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
			case 0: {
				activity.answerHighlighter.highlight((View) msg.obj);
				break;
			}
		}
		
	}
	
	
}
