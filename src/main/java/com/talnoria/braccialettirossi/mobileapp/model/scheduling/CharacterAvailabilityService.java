package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.Activity;

import com.talnoria.braccialettirossi.mobileapp.model.database.CharacterRepository;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.CharacterSection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The characters: read from the schedule, listed with their unlocked sections, and unlocked (a
 * character or one of its sections) when their event comes.
 */
public class CharacterAvailabilityService extends BaseModel implements Observer {

	private Activity activity;
	private CharacterRepository repository = new CharacterRepository();

	public CharacterAvailabilityService() {
	}

	public CharacterAvailabilityService(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A character or a section becomes unlocked and new, and the characters' album is marked new;
	 * one already unlocked is left as it is.
	 */
	@Override
	public void update(Observable observable, Object data) {
		ResourceEntry entry = (ResourceEntry) data;
		if (!entry.getType().equals("character") && !entry.getType().equals("character_section"))
			return;
		UnlockedResourceDao unlockedResourceRepository = new UnlockedResourceDao();
		if (unlockedResourceRepository.findUnlockedResource(entry.getId(), entry.getType()) != null)
			return;
		int characterId = entry.getId();
		if (entry.getType().equals("character_section")) {
			for (Chapter character : repository.getAll()) {
				for (CharacterSection section : character.getSections()) {
					if (section.getId() == entry.getId())
						characterId = character.getId();
				}
			}
		}
		saveAlbumUnlock(unlockedResourceRepository, entry, "character", characterId, "character");
	}

	/**
	 * Reads a character and its sections; on a JSONException the fields read so far are kept.
	 */
	public Chapter parseCharacter(JSONObject json) {
		Chapter character = new Chapter();
		try {
			character.setId(json.getInt("id"));
			character.setUnlockTime(parseDate(json.getString("unlockTime")));
			character.setTitle(json.getString("title"));
			character.setGalleryId(json.getInt("galleryId"));
			character.setImageURL(json.getString("imageURL"));
			character.setOrderNumber(json.getInt("orderNumber"));
			character.setBlocked(json.getBoolean("blocked"));
			JSONArray jsonSections = json.getJSONArray("sections");
			CharacterSection[] sections = new CharacterSection[jsonSections.length()];
			for (int i = 0; i < jsonSections.length(); i++) {
				JSONObject jsonSection = jsonSections.getJSONObject(i);
				sections[i] = new CharacterSection();
				sections[i].setId(jsonSection.getInt("id"));
				sections[i].setUnlockTime(parseDate(jsonSection.getString("unlockTime")));
				sections[i].setText(jsonSection.getString("text"));
				sections[i].setBlocked(jsonSection.getBoolean("blocked"));
				sections[i].setCharacterId(character.getId());
			}
			character.setSections(sections);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return character;
	}

	/**
	 * All characters, with blocked and new set.
	 */
	public List<Chapter> getChapters() {
		return repository.getAll();
	}

	/**
	 * A character with its sections, each blocked or not.
	 */
	public Chapter getCharacter(int id) {
		return repository.findById(id);
	}

	/**
	 * True when at least one character is unlocked.
	 */
	public boolean isAvailable() {
		for (Chapter character : repository.getAll()) {
			if (!character.getBlocked())
				return true;
		}
		return false;
	}
}
