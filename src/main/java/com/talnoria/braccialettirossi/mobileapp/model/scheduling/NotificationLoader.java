package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notifications on the server: the pages of the list, the read mark, and the answers to
 * a group invite or a watch question.
 */
public class NotificationLoader extends BaseModel {

	public NotificationLoader() {
	}

	/**
	 * Loads one page (from 1) of the user's notifications, newest first: what 0 with the
	 * List of Notification (empty past the last page), or 500.
	 */
	public void loadNotifications(String fbId, int page, int pageSize, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", fbId);
			params.put("page", page);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("GET", restUrl("notifications"), params, new NotificationListHandler(handler));
	}

	/**
	 * Marks a notification as read: what 0, or 500.
	 */
	public void markAsRead(String notificationId, Handler handler) {
		sendRequest("POST", restUrl("notificationRead"), notificationParams(null, notificationId), new StatusReplyHandler(handler));
	}

	/**
	 * Accepts a group invite: what 0 with a Map holding "punti" (points gained) and
	 * "puntiTotali", or 409 (role taken), 410 (group limit reached), 412 (the user holds another
	 * role), 500.
	 */
	public void sendInvite(String fbId, String notificationId, Handler handler) {
		sendRequest("POST", restUrl("inviteAccept"), notificationParams(fbId, notificationId), new PointsReplyHandler(handler));
	}

	/**
	 * Confirms having watched the episode a watch question asks about: what 0 with the same Map,
	 * or 403 (too late), 409 (already answered), 500.
	 */
	public void sendWatch(String fbId, String notificationId, Handler handler) {
		sendRequest("POST", restUrl("watchAccept"), notificationParams(fbId, notificationId), new PointsReplyHandler(handler));
	}

	private static JSONObject notificationParams(String fbId, String notificationId) {
		JSONObject params = new JSONObject();
		try {
			if (fbId != null)
				params.put("fbId", fbId);
			params.put("notificationId", notificationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	static Notification parseNotification(JSONObject json) throws JSONException {
		Notification notification = new Notification();
		notification.setNotificationId(json.getString("notificationId"));
		notification.setNotificationType(json.getString("notificationType"));
		notification.setRole(json.optString("role", ""));
		notification.setSenderId(json.getString("senderId"));
		notification.setRead(json.getBoolean("read"));
		return notification;
	}

	/**
	 * Turns a page reply into what 0 with the List of Notification, or 500.
	 */
	static class NotificationListHandler extends ParsedReplyHandler {
		NotificationListHandler(Handler handler) {
			super(handler, 500);
		}

		@Override
		Object parse(String body) throws JSONException {
			JSONArray array = new JSONObject(body).getJSONArray("notifications");
			List<Notification> notifications = new ArrayList<>();
			for (int i = 0; i < array.length(); i++)
				notifications.add(parseNotification(array.getJSONObject(i)));
			return notifications;
		}
	}

	/**
	 * Turns a reply carrying points into what 0 with the Map "punti"/"puntiTotali"; a status
	 * reply is passed on as its what.
	 */
	static class PointsReplyHandler extends Handler {
		final Handler target;

		PointsReplyHandler(Handler handler) {
			target = handler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0)
				return;
			int status = statusOf(msg.obj);
			if (status != 0) {
				target.sendEmptyMessage(status);
				return;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				Map<String, Integer> points = new HashMap<>();
				points.put("punti", json.getInt("punti"));
				points.put("puntiTotali", json.getInt("puntiTotali"));
				target.obtainMessage(0, points).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				target.sendEmptyMessage(500);
			}
		}
	}
}
