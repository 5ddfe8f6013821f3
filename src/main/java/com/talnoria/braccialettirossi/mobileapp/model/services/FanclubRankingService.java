package com.talnoria.braccialettirossi.mobileapp.model.services;

import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.LeaderboardService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fan club form of the ranking: pages of the members of a fan club by place and the page
 * around the user's place among the members of the user's fan club. Replies as
 * LeaderboardService's.
 */
public class FanclubRankingService extends LeaderboardService {

	public FanclubRankingService() {
	}

	public boolean isRegistered() {
		return isInRanking();
	}

	public void loadRanking(int fanclubId, int fromPlace, int count, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", UserSession.getInstance().getFbId());
			params.put("fanclubId", fanclubId);
			params.put("from", fromPlace);
			params.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadRanking("fanclubRanking", params, handler);
	}

	public void loadMyPosition(Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", UserSession.getInstance().getFbId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadRanking("fanclubRankingPosition", params, handler);
	}
}
