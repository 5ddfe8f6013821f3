package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

/**
 * Passes on the outcome of the invitation count sync: what 0 when the server took it, 500
 * otherwise.
 */
class InvitationHandler extends Handler {

	final UserManager owner;
	final Handler target;

	InvitationHandler(UserManager userManager, Handler handler) {
		super();
		owner = userManager;
		target = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 0)
			return;
		target.sendEmptyMessage(BaseModel.statusOf(msg.obj) == 0 ? 0 : 500);
	}
}
