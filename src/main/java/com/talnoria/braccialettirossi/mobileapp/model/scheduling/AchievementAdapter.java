package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.database.DatabaseManager;
import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The user's state on the pictures and videos: which albums have unlocked items, which items are
 * shared on Facebook and Twitter, which were seen. As PointsManager's observer it unlocks the
 * media whose points are reached.
 */
public class AchievementAdapter implements Observer {

	private Activity activity;
	private MediaDao mediaRepository = new MediaDao();
	private UnlockedResourceDao unlockedResourceRepository = new UnlockedResourceDao();

	public AchievementAdapter() {
	}

	public AchievementAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A media item whose points are reached is unlocked as a timed one is.
	 */
	@Override
	public void update(Observable observable, Object data) {
		new MediaParser(activity).update(observable, data);
	}

	public List<MediaItem> getMediaItems() {
		return mediaRepository.getAllMedia();
	}

	/**
	 * True when the album of the type ("picture" or "video") has an unlocked item.
	 */
	public boolean isAvailable(String type) {
		return !mediaRepository.getUnlockedMedia(type).isEmpty();
	}

	/**
	 * [0] shared on Facebook, [1] shared on Twitter.
	 */
	public Boolean[] getShareFlags(int id, String type) {
		UnlockedResource resource = unlockedResourceRepository.findUnlockedResource(id, type);
		if (resource == null)
			return new Boolean[] {false, false};
		return new Boolean[] {Boolean.TRUE.equals(resource.getShared_FB()), Boolean.TRUE.equals(resource.getShared_TW())};
	}

	public void setShareFlags(int id, String type, Boolean[] flags) {
		ContentValues values = new ContentValues();
		values.put("shared_FB", Boolean.TRUE.equals(flags[0]));
		values.put("shared_TW", Boolean.TRUE.equals(flags[1]));
		updateResource(id, type, values);
	}

	/**
	 * The item was seen: it is no longer new.
	 */
	public void markSeen(int id, String type) {
		ContentValues values = new ContentValues();
		values.put("is_new", false);
		updateResource(id, type, values);
	}

	private void updateResource(int id, String type, ContentValues values) {
		try {
			if (DatabaseManager.getDatabase() != null)
				DatabaseManager.getDatabase().update("unlocked_resources", values, "id_resource = ? and resource_type = ?",
						new String[] {String.valueOf(id), type});
		} catch (SQLiteException ex) {
			AppLogger.log("BraccialettiRossiException", "Update Unlocked Resource failed");
		}
	}
}
