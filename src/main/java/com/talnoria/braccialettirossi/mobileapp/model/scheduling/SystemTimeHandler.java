package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server time from the systemTime reply and passes it on as what 0 with obj the epoch
 * seconds (a Long); any failure is what 500.
 */
class SystemTimeHandler extends Handler {

	final UserManager owner;
	final Handler target;

	SystemTimeHandler(UserManager userManager, Handler handler) {
		super();
		owner = userManager;
		target = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 0)
			return;
		if (BaseModel.statusOf(msg.obj) == 0 && msg.obj != null) {
			try {
				long time = new JSONObject((String) msg.obj).getLong("time");
				target.obtainMessage(0, Long.valueOf(time)).sendToTarget();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		target.sendEmptyMessage(500);
	}
}
