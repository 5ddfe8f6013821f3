/*
 * Forwards count queries to the DAOs: counts of unlocked resources per type, and counts of
 * pictures or videos limited to the given media ids.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;

import java.util.Map;

/**
 * Module that collects several counts stored by the application.
 */
public class StatsManager extends BaseModel {

	private UnlockedResourceDao unlockedResourceDao;
	private MediaDao mediaDao;

	public StatsManager() {
		unlockedResourceDao = new UnlockedResourceDao();
		mediaDao = new MediaDao();
	}
	
	public Map<String, Integer> getCounts(){
		return unlockedResourceDao.countByType();
	}
	
	/**
	 * Both media counts are computed entirely by MediaDao, which decides how ids missing from the
	 * database are treated.
	 */
	public int countPictures(int[] mediaIds){
		return mediaDao.countPictures(mediaIds);
	}
	
	public int countVideos(int[] mediaIds){
		return mediaDao.countVideos(mediaIds);
	}
}
