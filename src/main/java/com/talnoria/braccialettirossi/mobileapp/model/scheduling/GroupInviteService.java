package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's group on the server: loading it, inviting a friend into a role and asking the members
 * whether they watched the episode.
 */
public class GroupInviteService extends BaseModel {

	public GroupInviteService() {
	}

	/**
	 * Loads the group led by the user: what 0 with the MyGroup, or 500.
	 */
	public void fetchGroup(String fbId, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", fbId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("GET", restUrl("userGroup"), params, new GroupReplyHandler(handler));
	}

	/**
	 * Invites a user into a role (1 vice leader, 2 ragazza, 3 furbo, 4 bello, 5 imprescindibile) of
	 * the group: what 0, or 409 (role taken), 410 (group limit reached), 412 (the user holds
	 * another role), 500.
	 */
	public void inviteToGroup(String groupId, String fbId, int role, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("groupId", groupId);
			params.put("senderId", UserSession.getInstance().getFbId());
			params.put("fbId", fbId);
			params.put("role", role);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("POST", restUrl("groupInvite"), params, new StatusReplyHandler(handler));
	}

	/**
	 * Asks the group's members whether they watched the current episode: what 0, or 403 (no
	 * episode running), 409 (already asked for this episode), 412 (no member to ask), 500.
	 */
	public void watchEpisode(String groupId, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("groupId", groupId);
			params.put("fbId", UserSession.getInstance().getFbId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("POST", restUrl("groupWatch"), params, new StatusReplyHandler(handler));
	}

	static MyGroup parseGroup(JSONObject json) throws JSONException {
		return new MyGroup(json.getString("groupId"), json.getString("leaderId"), json.optString("viceLeaderId", ""),
				json.optString("belloId", ""), json.optString("ragazzaId", ""), json.optString("imprescindibileId", ""),
				json.optString("furboId", ""), json.getBoolean("isCompleted"));
	}

	/**
	 * Turns the group reply into what 0 with the MyGroup, or 500.
	 */
	static class GroupReplyHandler extends ParsedReplyHandler {
		GroupReplyHandler(Handler handler) {
			super(handler, 500);
		}

		@Override
		Object parse(String body) throws JSONException {
			return parseGroup(new JSONObject(body));
		}
	}
}
