package com.talnoria.braccialettirossi.mobileapp.activities;

import com.talnoria.braccialettirossi.mobileapp.adapters.FotoPagerAdapter;
import com.talnoria.braccialettirossi.mobileapp.facebook.ShareCallback;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;
import com.talnoria.helpers.logging.AppLogger;

/**
 * Result of the Facebook share of a photo or video (direct, or after login through
 * FotoShareCallback). The first successful share of an item sends its Facebook share points (for
 * a subscribed user), stores flag 0 (shared on Facebook) and restyles the current page's button.
 */
class FbShareCallback implements ShareCallback {

	final BaseActivity activity;
	final FotoPagerAdapter pagerAdapter;
	final Boolean[] shareFlags;
	final MediaItem entry;

	FbShareCallback(FotoActivity activity, Boolean[] shareFlags, MediaItem entry) {
		this(activity, activity.photoAdapter, shareFlags, entry);
	}

	FbShareCallback(VideoActivity activity, Boolean[] shareFlags, MediaItem entry) {
		this(activity, activity.adapter, shareFlags, entry);
	}

	private FbShareCallback(BaseActivity activity, FotoPagerAdapter pagerAdapter, Boolean[] shareFlags, MediaItem entry) {
		this.activity = activity;
		this.pagerAdapter = pagerAdapter;
		this.shareFlags = shareFlags;
		this.entry = entry;
	}

	@Override
	public void onResult(String message) {
		// "CANCELED" (or a dialog closed without a post) changes nothing.
		if ("SUCCESS".equals(message) && !shareFlags[0]) {
			if (UserSession.getInstance().getIscritto()) {
				new PointsManager(activity).submitScore(entry.getShareFBPoints(), String.valueOf(entry.getId()), "fbShare",
						BaseActivity.androidVersion, 0L, new ScoreSubmitHandler(activity));
			}
			shareFlags[0] = true;
			new AchievementAdapter().setShareFlags(entry.getId().intValue(), entry.getType(), shareFlags);
			pagerAdapter.markShared(true, false);
		}
	}

	@Override
	public void onError(String error) {
		// e.g. FB_ID_ERROR (Facebook account not the session's) or GENERIC_ERROR
		AppLogger.error(getClass().getSimpleName(), "Facebook share failed: " + error);
	}
}
