package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.database.DatabaseManager;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Achievement;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The achievements (badges): all of them with the user's or a friend's unlock state, their counts,
 * and the badges the server gave the user. Badges waiting for the server's answer are kept in
 * pendingList; PendingBadgesReplyHandler saves them on the answer.
 */
public class AchievementsRepository {

	final AchievementTable dataSource = new AchievementTable();
	List pendingList = new ArrayList<>();
	int pendingCount = 0;

	public AchievementsRepository() {
	}

	public AchievementsRepository(Context context) {
	}

	/**
	 * All achievements, unlocked as the user unlocked them.
	 */
	public List<Achievement> getAchievements() {
		return dataSource.getAll();
	}

	/**
	 * All achievements, unlocked when their id is among the given ones (a friend's).
	 */
	public List<Achievement> getAchievements(int[] unlockedIds) {
		List<Achievement> achievements = dataSource.getAll();
		for (Achievement achievement : achievements) {
			achievement.setUnlocked(false);
			if (unlockedIds != null) {
				for (int id : unlockedIds) {
					if (id == achievement.getId())
						achievement.setUnlocked(true);
				}
			}
		}
		return achievements;
	}

	/**
	 * "total" achievements and the ones the user unlocked ("user").
	 */
	public Map<String, Integer> getCounts() {
		int unlocked = 0;
		List<Achievement> achievements = dataSource.getAll();
		for (Achievement achievement : achievements) {
			if (achievement.isUnlocked())
				unlocked++;
		}
		Map<String, Integer> counts = new HashMap<>();
		counts.put("total", achievements.size());
		counts.put("user", unlocked);
		return counts;
	}

	public void markBadgeUnlocked(int id) {
		dataSource.markUnlocked(id);
	}

	/**
	 * The achievement table.
	 */
	static class AchievementTable {

		List<Achievement> getAll() {
			List<Achievement> achievements = new ArrayList<>();
			try {
				if (DatabaseManager.getDatabase() != null) {
					Cursor cursor = DatabaseManager.getDatabase().rawQuery(
							"select id, title, description, locked_description, image_url, color, points, is_group, unlocked from achievement order by id", null);
					while (cursor.moveToNext()) {
						Achievement achievement = new Achievement();
						achievement.setId(cursor.getInt(0));
						achievement.setTitle(cursor.getString(1));
						achievement.setDescription(cursor.getString(2));
						achievement.setLockedDescription(cursor.getString(3));
						achievement.setImageUrl(cursor.getString(4));
						achievement.setColor(cursor.getString(5));
						achievement.setPoints(cursor.getInt(6));
						achievement.setGroup(cursor.getInt(7) == 1);
						achievement.setUnlocked(cursor.getInt(8) == 1);
						achievements.add(achievement);
					}
					cursor.close();
				}
			} catch (SQLiteException ex) {
				AppLogger.log("BraccialettiRossiException", "Get Achievements failed");
			}
			return achievements;
		}

		/**
		 * Stores the achievements as unlocked.
		 */
		void saveAll(List<Achievement> achievements) {
			for (Achievement achievement : achievements)
				markUnlocked(achievement.getId());
		}

		void markUnlocked(int id) {
			ContentValues values = new ContentValues();
			values.put("unlocked", true);
			try {
				if (DatabaseManager.getDatabase() != null)
					DatabaseManager.getDatabase().update("achievement", values, "id = ?", new String[] {String.valueOf(id)});
			} catch (SQLiteException ex) {
				AppLogger.log("BraccialettiRossiException", "Update Achievement failed");
			}
		}
	}
}
