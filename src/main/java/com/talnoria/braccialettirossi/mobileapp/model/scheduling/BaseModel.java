package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.logging.AppLogger;
import com.talnoria.helpers.rest.RestClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the model managers: the schedule's date parse, the "new" marks of unlocked resources,
 * the REST call and the observers registered by the screens.
 */
public class BaseModel extends ObservableModel {

	/**
	 * Format of every date in the schedule file, in the show's time zone, for example
	 * "2016-03-01 21:15:00".
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIME_ZONE = "Europe/Rome";

	public BaseModel() {
	}

	/**
	 * Parses a date of the schedule into epoch seconds; an unreadable date gives 0.
	 */
	public long parseDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ITALY);
		format.setTimeZone(TimeZone.getTimeZone(DATE_TIME_ZONE));
		try {
			return format.parse(date).getTime() / 1000;
		} catch (ParseException e) {
			AppLogger.error(getClass().getSimpleName(), "Data non valida: " + date);
			return 0;
		}
	}

	/**
	 * Marks a newly unlocked resource as new, as the schedule read does.
	 */
	public void registerUnlock(String file, int id, String album) {
		SchedulerManager.markNewResource(file, id, album);
	}

	/**
	 * Stores the entry's resource as unlocked and new, marks it new as the schedule read does,
	 * and shows the drawer's album row as new.
	 */
	void saveAlbumUnlock(UnlockedResourceDao dao, ResourceEntry entry, String file, int id, String album) {
		UnlockedResource resource = new UnlockedResource();
		resource.setAnswered(false);
		resource.setCorrectAnswer(false);
		resource.setIsNew(true);
		resource.setResourceId(entry.getId());
		resource.setResourceType(entry.getType());
		resource.setShared_FB(false);
		resource.setShared_TW(false);
		resource.setScanned(false);
		dao.insertResource(resource);
		AppLogger.log(getClass().getSimpleName(), "Contenuto sbloccato: " + resource);
		registerUnlock(file, id, album);
		// The drawer's album row shows its badge again (NavigationContainerActivity.checkNewAlbum)
		ApplicationSingleton.getApplication().getSharedPreferences("album", Activity.MODE_PRIVATE).edit().putBoolean("isNew", true).commit();
	}

	/**
	 * Sends a request to the server; the handler gets what 0 with the reply body or status code.
	 */
	public void sendRequest(String method, String url, JSONObject params, Handler handler) {
		RestClient client = new RestClient(handler);
		client.execute(method, url, params, false, ApplicationSingleton.getApplication().getString(R.string.server_apy_key), null);
	}

	/**
	 * The status of a RestClient reply: 0 for a body (or none, on 204), otherwise the HTTP code
	 * the reply carries as its text, for example 412.
	 */
	static int statusOf(Object reply) {
		if (reply instanceof String && ((String) reply).matches("\\d{3}"))
			return Integer.parseInt((String) reply);
		return 0;
	}

	/**
	 * Turns a reply body into what 0 with what parse makes of it; a failed call, an unreadable
	 * body or a null result gives the failure code instead.
	 */
	abstract static class ParsedReplyHandler extends Handler {
		final Handler target;
		final int failure;

		ParsedReplyHandler(Handler handler, int failure) {
			target = handler;
			this.failure = failure;
		}

		abstract Object parse(String body) throws JSONException;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0)
				return;
			if (msg.obj != null && statusOf(msg.obj) == 0) {
				try {
					Object result = parse((String) msg.obj);
					if (result != null) {
						target.obtainMessage(0, result).sendToTarget();
						return;
					}
				} catch (JSONException | RuntimeException e) {
					e.printStackTrace();
				}
			}
			target.sendEmptyMessage(failure);
		}
	}

	/**
	 * Full URL of a server call, for example "userScore" gives serverPath + "rest/userScore".
	 */
	protected static String restUrl(String name) {
		return ApplicationSingleton.getApplication().getString(R.string.serverPath) + "rest/" + name;
	}

	/**
	 * A screen's listener: the managers tell it of their unlocks through their handler.
	 */
	public void addObserver(Handler observer) {
		setHandler(observer);
	}

	public void clearObservers() {
		deleteObservers();
		clearHandler();
	}

	/**
	 * Overridden by the managers that notify a handler.
	 */
	public void setHandler(Handler handler) {
	}

	public void clearHandler() {
	}
}
