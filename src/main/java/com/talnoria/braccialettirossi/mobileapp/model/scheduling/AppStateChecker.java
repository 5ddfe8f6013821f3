package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's login state and the contest registration.
 */
public class AppStateChecker extends BaseModel {

	public AppStateChecker() {
	}

	/**
	 * Logged in: the Facebook session belongs to the user the app's session holds.
	 */
	public boolean isLoggedIn() {
		return FacebookManager.getInstance().isLinkedToCurrentUser();
	}

	/**
	 * Brings the session's points and contest enrolment back to the stored ones.
	 */
	public void refreshSession() {
		SharedPreferences user = ApplicationSingleton.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences concorso = ApplicationSingleton.getApplication().getSharedPreferences("concorso", Context.MODE_PRIVATE);
		UserSession.getInstance().setPunti(user.getInt("punti", 0));
		UserSession.getInstance().setIscritto(concorso.getBoolean("iscritto", false));
	}

	/**
	 * Registers the user for the contest: what 0, or the server's status (500).
	 */
	public void registerUser(String fbId, String username, String email, String name, String surname, String regId, Handler callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", fbId);
			params.put("username", username);
			params.put("email", email);
			params.put("name", name);
			params.put("surname", surname);
			params.put("regId", regId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("POST", restUrl("userRegister"), params, new StatusReplyHandler(callback));
	}
}
