package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.Activity;

import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Gallery;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the galleries and media of the schedule, and unlocks a picture or video when its event
 * comes (by time from the scheduler, by points from PointsManager).
 */
public class MediaParser extends BaseModel implements Observer {

	private Activity activity;

	public MediaParser(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A picture or video becomes unlocked and new, and its gallery's album is marked new; one
	 * already unlocked is left as it is.
	 */
	@Override
	public void update(Observable observable, Object data) {
		ResourceEntry entry = (ResourceEntry) data;
		if (!entry.getType().equals("picture") && !entry.getType().equals("video"))
			return;
		UnlockedResourceDao unlockedResourceRepository = new UnlockedResourceDao();
		if (unlockedResourceRepository.findUnlockedResource(entry.getId(), entry.getType()) != null)
			return;
		int galleryId = entry.getGalleryId();
		// Timed events carry only the media id, so the gallery is looked up.
		if (galleryId == 0) {
			for (MediaItem media : new MediaDao().getAllMedia()) {
				if (media.getId() == entry.getId()) {
					galleryId = media.getGalleryId();
					break;
				}
			}
		}
		saveAlbumUnlock(unlockedResourceRepository, entry, "gallery", galleryId, entry.getType());
	}

	public MediaItem parseMedia(JSONObject json) {
		MediaItem media = new MediaItem();
		try {
			media.setId(json.getInt("id"));
			media.setUnlockTime(parseDate(json.getString("unlockTime")));
			media.setTitle(json.getString("title"));
			media.setDescription(json.getString("description"));
			media.setShareText(json.getString("shareText"));
			media.setUrl(json.getString("url"));
			media.setUnlockPoints(json.getInt("unlockPoints"));
			media.setGalleryId(json.getInt("galleryId"));
			media.setShareFBPoints(json.getInt("shareFBPoints"));
			media.setShareTWPoints(json.getInt("shareTWPoints"));
			media.setType(json.getString("type"));
			media.setThumbUrl(json.getString("thumbUrl"));
			media.setFbShareText(json.getString("fbShareText"));
			media.setOrderNumber(json.getInt("orderNumber"));
			media.setLockedDescription(json.getString("lockedDescription"));
			media.setBlocked(json.getBoolean("blocked"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return media;
	}

	public Gallery parseGallery(JSONObject json) {
		Gallery gallery = new Gallery();
		try {
			gallery.setId(json.getInt("id"));
			gallery.setTitle(json.getString("title"));
			gallery.setThumbnail(json.getString("thumbnail"));
			gallery.setType(json.getString("type"));
			gallery.setOrderNumber(json.getInt("orderNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gallery;
	}
}
