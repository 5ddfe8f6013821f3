package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

/**
 * Brings the signed-in user's progress from the server: the profile's points, fan club and lists
 * (shares, answers, QR codes, badges) go into the session and from there into the database.
 */
public class SyncManager {

	private static SyncManager instance;

	private Activity activity;

	private SyncManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * One shared manager, bound to the latest activity that asks for it.
	 */
	public static synchronized SyncManager getInstance(Activity activity) {
		if (instance == null)
			instance = new SyncManager(activity);
		instance.activity = activity;
		return instance;
	}

	public void startSync() {
		String fbId = UserSession.getInstance().getFbId();
		if (fbId != null)
			new UserManager(activity).fetchUserProfile(fbId, fbId, new ProfileReplyHandler(activity));
	}

	/**
	 * Applies the fetched profile; a failed fetch leaves everything as it was.
	 */
	static class ProfileReplyHandler extends Handler {
		final Activity activity;

		ProfileReplyHandler(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0 || activity.isFinishing())
				return;
			User user = (User) msg.obj;
			UserSession session = UserSession.getInstance();
			session.setJoinedFanclub(user.getJoinedFanClub());
			session.setFbShares(user.getFbShare());
			session.setTwShares(user.getTwShare());
			session.setAnsweredQuestions(user.getAnsweredQuestions());
			session.setRightQuestions(user.getRightAnswers());
			session.setQrCodes(user.getQrCodes());
			session.setBadgeList(user.getUnlockedAchievements());
			new PointsManager(activity).updatePoints(0, user.getScore(), "sync");
			if (activity instanceof BaseActivity)
				((BaseActivity) activity).syncUserData();
		}
	}
}
