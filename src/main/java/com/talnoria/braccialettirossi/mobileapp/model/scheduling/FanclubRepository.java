package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fan clubs on the server: the list to choose from, joining and leaving the user's one, and
 * its members.
 */
public class FanclubRepository extends BaseModel {

	public FanclubRepository() {
	}

	/**
	 * Reads a fan club; a missing key throws JSONException.
	 */
	public static Fanclub parseFanClub(JSONObject json) throws JSONException {
		Fanclub fanclub = new Fanclub();
		fanclub.setId(json.getInt("id"));
		fanclub.setLocation(json.getString("location"));
		return fanclub;
	}

	/**
	 * The fan club the user belongs to, or null.
	 */
	public Fanclub getUserFanclub() {
		return UserSession.getInstance().getJoinedFanclub();
	}

	/**
	 * Loads one page (from 1) of the fan clubs whose place contains the query: what 0 with the
	 * List of Fanclub (empty past the last page), or 500.
	 */
	public void getFanclubs(String query, int page, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("query", query == null ? "" : query);
			params.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("GET", restUrl("fanclubs"), params, new ListReplyHandler(handler, "fanclubs"));
	}

	/**
	 * Joins a fan club; on success the session holds it.
	 */
	public void subscribe(Fanclub fanclub, ResultCallback callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", UserSession.getInstance().getFbId());
			params.put("fanclubId", fanclub.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("POST", restUrl("fanclubSubscribe"), params, new MembershipReplyHandler(fanclub, callback));
	}

	/**
	 * Leaves the user's fan club; on success the session holds none.
	 */
	public void unsubscribe(ResultCallback callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", UserSession.getInstance().getFbId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("POST", restUrl("fanclubUnsubscribe"), params, new MembershipReplyHandler(null, callback));
	}

	/**
	 * Loads one page (from 1) of the names of a fan club's members that contain the query: what 0
	 * with the List of String (empty past the last page), or 500.
	 */
	public void getSubscribers(int fanclubId, String query, int page, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("fanclubId", fanclubId);
			params.put("query", query == null ? "" : query);
			params.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("GET", restUrl("fanclubSubscribers"), params, new ListReplyHandler(handler, "subscribers"));
	}

	/**
	 * Turns a list reply into what 0 with the List of its items (fan clubs or names), or 500.
	 */
	static class ListReplyHandler extends ParsedReplyHandler {
		final String key;

		ListReplyHandler(Handler handler, String key) {
			super(handler, 500);
			this.key = key;
		}

		@Override
		Object parse(String body) throws JSONException {
			JSONArray array = new JSONObject(body).getJSONArray(key);
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < array.length(); i++)
				items.add(key.equals("fanclubs") ? parseFanClub(array.getJSONObject(i)) : array.getString(i));
			return items;
		}
	}

	/**
	 * Applies the reply to a join or leave: the points it gave or took and the new total, and the
	 * session's fan club.
	 */
	static class MembershipReplyHandler extends Handler {
		final Fanclub fanclub;
		final ResultCallback callback;

		MembershipReplyHandler(Fanclub fanclub, ResultCallback callback) {
			this.fanclub = fanclub;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0)
				return;
			if (msg.obj != null && statusOf(msg.obj) == 0) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					UserSession.getInstance().setJoinedFanclub(fanclub);
					callback.onResult(json.getInt("points"), json.getInt("totalPoints"), ResultStatus.NO_ERROR);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			callback.onResult(0, 0, ResultStatus.SERVER_ERROR);
		}
	}
}
