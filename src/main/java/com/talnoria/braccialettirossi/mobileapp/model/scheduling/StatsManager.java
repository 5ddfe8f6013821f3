package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;

import java.util.Map;

/**
 * Module that collects several counts stored by the application.
 */
public class StatsManager extends BaseModel {

	private UnlockedResourceDao quizRepository;
	private MediaDao achievementRepository;

	public StatsManager() {
		quizRepository = new UnlockedResourceDao();
		achievementRepository = new MediaDao();
	}
	
	/**
	 * Counts unlocked records grouped by resource type, as computed by the DAO.
	 */
	public Map<String, Integer> getCounts(){
		return quizRepository.countByType();
	}
	
	public int countUnlocked(int[] achievements){
		return achievementRepository.countPictures(achievements);
	}
	
	public int countCorrect(int[] achievements){
		return achievementRepository.countVideos(achievements);
	}
}
