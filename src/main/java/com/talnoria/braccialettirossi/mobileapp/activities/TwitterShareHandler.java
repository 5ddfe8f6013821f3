package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.adapters.FotoPagerAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

/**
 * Handler given to CommentDialogFragment when a photo or video is shared on Twitter. Message 1
 * carries a Boolean: true when the tweet was sent, false when the dialog was cancelled or the
 * tweet failed. The first tweet of an item sends its Twitter share points (for a subscribed
 * user), stores flag 1 (shared on Twitter) and restyles the current page's button.
 */
class TwitterShareHandler extends Handler {

	final BaseActivity activity;
	final FotoPagerAdapter pagerAdapter;
	final Boolean[] shareFlags;
	final MediaItem entry;

	TwitterShareHandler(FotoActivity activity, Boolean[] shareFlags, MediaItem entry) {
		this(activity, activity.photoAdapter, shareFlags, entry);
	}

	TwitterShareHandler(VideoActivity activity, Boolean[] shareFlags, MediaItem entry) {
		this(activity, activity.adapter, shareFlags, entry);
	}

	private TwitterShareHandler(BaseActivity activity, FotoPagerAdapter pagerAdapter, Boolean[] shareFlags, MediaItem entry) {
		super();
		this.activity = activity;
		this.pagerAdapter = pagerAdapter;
		this.shareFlags = shareFlags;
		this.entry = entry;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 1: {
				if (Boolean.TRUE.equals(msg.obj) && !shareFlags[1]) {
					if (UserSession.getInstance().getIscritto()) {
						new PointsManager(activity).submitScore(entry.getShareTWPoints(), String.valueOf(entry.getId()), "twShare",
								BaseActivity.androidVersion, 0L, new ScoreSubmitHandler(activity));
					}
					shareFlags[1] = true;
					new AchievementAdapter().setShareFlags(entry.getId().intValue(), entry.getType(), shareFlags);
					pagerAdapter.markShared(false, true);
				}
				break;
			}
			default: {
				break;
			}
		}
	}
}
