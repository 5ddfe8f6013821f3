package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server time from the systemTime reply and passes it on as what 0 with obj the epoch
 * seconds (a Long); any failure is what 500.
 */
class SystemTimeHandler extends BaseModel.ParsedReplyHandler {

	final UserManager owner;

	SystemTimeHandler(UserManager userManager, Handler handler) {
		super(handler, 500);
		owner = userManager;
	}

	@Override
	Object parse(String body) throws JSONException {
		return Long.valueOf(new JSONObject(body).getLong("time"));
	}
}
