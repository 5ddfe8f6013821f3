package com.talnoria.braccialettirossi.mobileapp.model.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnoria.helpers.logging.AppLogger;

/**
 * The app's own usage analytics, kept in the "appHelper" preferences: sessions and their length,
 * screens shown, the user's age by gender, the splash link and the web pages opened.
 */
public class AppHelper {

	private static final String TAG = "AppHelper";
	private static AppHelper instance;

	private final SharedPreferences preferences;
	/** Start of the running session in milliseconds, 0 when none runs. */
	private long sessionStart = 0;

	private AppHelper(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("appHelper", Context.MODE_PRIVATE);
	}

	public static synchronized AppHelper getInstance(Context context) {
		if (instance == null)
			instance = new AppHelper(context);
		return instance;
	}

	/**
	 * A screen came to the front: a session starts unless one already runs.
	 */
	public void start() {
		if (sessionStart == 0) {
			sessionStart = System.currentTimeMillis();
			preferences.edit().putInt("sessions", preferences.getInt("sessions", 0) + 1).apply();
			AppLogger.debug(TAG, "session start");
		}
	}

	/**
	 * A screen went away: the time of the session so far is added to the total.
	 */
	public void stop() {
		if (sessionStart != 0) {
			long seconds = (System.currentTimeMillis() - sessionStart) / 1000;
			preferences.edit().putLong("sessionSeconds", preferences.getLong("sessionSeconds", 0) + seconds).apply();
			sessionStart = 0;
			AppLogger.debug(TAG, "session stop after " + seconds + " s");
		}
	}

	public void trackScreen(String screenName) {
		preferences.edit().putInt("screen." + screenName, preferences.getInt("screen." + screenName, 0) + 1).apply();
		AppLogger.debug(TAG, "screen " + screenName);
	}

	/**
	 * Records the user's age under the given key (the Facebook gender).
	 */
	public void recordAge(String key, int age) {
		preferences.edit().putInt("age." + key, age).apply();
		AppLogger.debug(TAG, "age " + key + " " + age);
	}

	/**
	 * The splash link with this id was clicked.
	 */
	public void markSplashLinkClicked(String splashId) {
		preferences.edit().putString("splashLinkClicked", splashId).apply();
		AppLogger.debug(TAG, "splash link clicked " + splashId);
	}

	/**
	 * Called when the splash comes back with a link: a link clicked before counts as a visit, once.
	 */
	public void processLink(String linkId) {
		if (linkId != null && linkId.equals(preferences.getString("splashLinkClicked", null))) {
			preferences.edit().remove("splashLinkClicked").putInt("link." + linkId, preferences.getInt("link." + linkId, 0) + 1).apply();
			AppLogger.debug(TAG, "splash link visited " + linkId);
		}
	}

	public void trackUrl(String url) {
		preferences.edit().putInt("url." + url, preferences.getInt("url." + url, 0) + 1).apply();
		AppLogger.debug(TAG, "url " + url);
	}
}
