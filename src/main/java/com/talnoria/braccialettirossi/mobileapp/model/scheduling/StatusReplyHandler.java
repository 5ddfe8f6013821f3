package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

/**
 * Passes on a reply that carries no data the caller reads: what 0 when the server took the
 * request, otherwise its HTTP status as the what (403, 409, 500, ...).
 */
class StatusReplyHandler extends Handler {

	final Handler target;

	StatusReplyHandler(Handler handler) {
		target = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0)
			target.sendEmptyMessage(BaseModel.statusOf(msg.obj));
	}
}
