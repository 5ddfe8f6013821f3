package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.logging.AppLogger;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contest's general ranking: pages of it by place and the page around the user's place. It
 * also hears the end of the competition from the scheduler.
 */
public class LeaderboardService extends BaseModel implements Observer {

	public LeaderboardService() {
	}

	/**
	 * Registered users take part in the ranking.
	 */
	public boolean isInRanking() {
		return UserSession.getInstance().getIscritto();
	}

	/**
	 * Loads count entries from place fromPlace on: what 0 with the Ranking, or 2.
	 */
	public void fetchRanking(int fromPlace, int count, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", UserSession.getInstance().getFbId());
			params.put("from", fromPlace);
			params.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadRanking("ranking", params, handler);
	}

	/**
	 * Loads the page around the user's place, with the place as currentPlace (0 when not ranked):
	 * what 0 with the Ranking, or 2.
	 */
	public void fetchMyPosition(Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("fbId", UserSession.getInstance().getFbId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadRanking("rankingPosition", params, handler);
	}

	protected void loadRanking(String name, JSONObject params, Handler handler) {
		sendRequest("GET", restUrl(name), params, new RankingReplyHandler(handler));
	}

	/**
	 * The end of the competition is recorded when its event comes.
	 */
	@Override
	public void update(Observable observable, Object data) {
		ResourceEntry entry = (ResourceEntry) data;
		if ("endCompetition".equals(entry.getType())) {
			AppLogger.log(getClass().getSimpleName(), "Fine del concorso");
			ApplicationSingleton.getApplication().getSharedPreferences("leaderboard", Context.MODE_PRIVATE).edit()
					.putBoolean("competitionEnded", true).commit();
		}
	}

	/**
	 * Turns a ranking reply into what 0 with the Ranking, or 2 on any failure.
	 */
	static class RankingReplyHandler extends ParsedReplyHandler {
		RankingReplyHandler(Handler handler) {
			super(handler, 2);
		}

		@Override
		Object parse(String body) {
			Ranking ranking = new Gson().fromJson(body, Ranking.class);
			return ranking != null && ranking.getClassifica() != null ? ranking : null;
		}
	}
}
