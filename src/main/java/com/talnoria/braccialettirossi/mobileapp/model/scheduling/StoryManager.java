/*
 * Reacts to unlocked-resource notifications as an Observer: it records newly unlocked story parts
 * in the unlocked-resource store and signals an optional Handler. It also parses story JSON into
 * Story objects and picks the story active at a given time from the story DAO. The caller sets and
 * clears the Handler; while it is null, notifications still update the store but send no messages.
 * Message 1 reports an end-of-story resource and message 0 reports that a new story part was
 * stored.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.model.database.StoryDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of stories
 *
 */
public class StoryManager extends BaseModel implements Observer {

    /**
     * Optional receiver of unlock events; it is null between clearHandler and the next setHandler,
     * and every send checks for null first.
     */
    private Handler handler;
    private StoryDao storyRepository = new StoryDao();

    public void setHandler(Handler h) {
        handler = h;
    }

    public void clearHandler() {
        this.handler = null;
    }

    @Override
    public void update(Observable observableObject, Object arg) {
        ResourceEntry resource = (ResourceEntry) arg;
        // The exact "end_story" type is tested first because it also contains "story" and would
        // otherwise be stored as a story part.
        if (resource.getType().equals("end_story")) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
        else if (resource.getType().contains("story")) {
            UnlockedResourceDao dataSource = new UnlockedResourceDao();
            UnlockedResource newResource = new UnlockedResource();
            newResource.setAnswered(false);
            newResource.setCorrectAnswer(false);
            newResource.setIsNew(true);
            newResource.setResourceId(resource.getId());
            newResource.setResourceType(resource.getType());
            newResource.setShared_FB(false);
            newResource.setShared_TW(false);
            // Duplicates are found by a linear scan over every stored resource that matches id and
            // type, ignoring case. A repeated notification for the same part therefore inserts
            // nothing and sends no message.
            List<UnlockedResource> myResources = dataSource.getAllResources();
            Boolean missing = true;
            for (UnlockedResource us : myResources) {
                if (newResource.getResourceId() == us.getResourceId() && newResource.getResourceType().equalsIgnoreCase(us.getResourceType())) {
                    missing = false;
                    break;
                }
            }
            if (missing) {
                AppLogger.log(getClass().getSimpleName(), "Parte di storia sbloccata: " + newResource);
                dataSource.insertResource(newResource);
                // Only a first unlock is passed to registerUnlock and then signalled with message
                // 0.
                registerUnlock("story", resource.getId(), "story");
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Parse of a given Story from JSON Object
     *
     * @param jsonResponse : JSON object to be parsed
     *
     * @return the created {@code Story}
     */
    public Story parseStory(JSONObject jsonResponse) {

        // Fields are filled in order, so a JSONException from a missing or mistyped key returns
        // the story with only the earlier fields set; the error is printed, not thrown.
        Story newStory = new Story();

        try {
            newStory.setId(jsonResponse.getInt("id"));
            newStory.setUnlockTime(parseDate(jsonResponse.getString("unlockTime")));
            newStory.setTitle(jsonResponse.getString("title"));
            // An empty galleryID string maps to gallery 0; any other value must parse as an int.
            if (jsonResponse.getString("galleryID").equals("")) {
                newStory.setGalleryId(0);
            }
            else {
                newStory.setGalleryId(jsonResponse.getInt("galleryID"));
            }
            newStory.setBlocked(jsonResponse.getBoolean("blocked"));
            newStory.setStartingText(jsonResponse.getString("startingText"));
            JSONArray jsonSection = jsonResponse.getJSONArray("sections");
            StorySection[] section = new StorySection[jsonSection.length()];
            for (int i = 0; i < jsonSection.length(); i++) {
                JSONObject jsonS = jsonSection.getJSONObject(i);
                section[i] = new StorySection();
                section[i].setId(jsonS.getInt("id"));
                section[i].setText(jsonS.getString("text"));
                section[i].setUnlockTime(parseDate(jsonS.getString("unlockTime")));
                section[i].setBlocked(jsonS.getBoolean("blocked"));
                // Each section takes its story id from the parent object's id, not from the
                // section JSON.
                section[i].setStoryId(jsonResponse.getInt("id"));
            }
            newStory.setSections(section);
        }
        catch (JSONException jerr) {
            jerr.printStackTrace();
        }

        return newStory;
    }

    /**
     * Getter of a specific story from the database by id
     *
     * @param id : unique identifier of the story
     *
     * @return the needed Story
     */
    public Story getStoryById(int id) {
        return storyRepository.findById(id);
    }

    /**
     * Finds the story which is active at the given time.
     *
     * @param timeStamp : Current time
     *
     * @return The {@code Story} that is valid, or null if none is
     */
    public Story findStoryByTime(long timeStamp) {
        // Stories are scanned in the order getAll returns them, blocked ones are skipped, and the
        // first match wins.
        List<Story> stories = storyRepository.getAll();

        int foundIndex = -1;
        for (int i = 0; i != stories.size(); i++) {
            Story s = stories.get(i);
            if (s.getBlocked()) {
                continue;
            }
            StorySection[] sections = s.getSections();
            // we retrieve the first and last section from the list
            Arrays.sort(sections, new SectionTimeComparator(this));
            // A story with an empty sections array makes this index throw.
            long firstSectionTimestamp = sections[0].getUnlockTime();
            long lastSectionTimestamp = sections[sections.length - 1].getUnlockTime();
            // check if the story is active
            // the story stays active until 1800 past the last section's unlock time
            if (timeStamp >= firstSectionTimestamp && timeStamp <= lastSectionTimestamp + 30 * 60) {
                // With section unlocks at 1000 and 5000, any timeStamp from 1000 to 6800 inclusive
                // matches.
                foundIndex = i;
                break;
            }
        }
        // The index stays -1 only when no unblocked story matched, which gives null.
        if (foundIndex == -1) {
            return null;
        }
        else {
            return stories.get(foundIndex);
        }
    }

}
