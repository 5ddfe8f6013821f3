/*
 * Stores story sections in story_section and reads them back one story at a time. Each section is
 * marked blocked or new from the unlocked resources that UnlockedResourceDao returns for the same
 * story id. A section is unblocked only when a resource with its id exists, and then takes that
 * resource's new flag.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.List;

public class StorySectionDao extends BaseDao {

    /**
     * getSectionsByStoryId reads id, unlock_time, text and story_id by positions 0 to 3, in this
     * order.
     */
    public static final String[] columns = { "id", "unlock_time", "text", "story_id"};

    public StorySectionDao() {
        super();
    }

    /**
     * Exceptions are logged and swallowed, so a failed insert is invisible to the caller.
     */
    public void insert(StorySection storySection) {
        int _id;
        long _unlockTime;
        String _text;
        int _storyId;

        _id = storySection.getId();
        _unlockTime = storySection.getUnlockTime();
        _text = storySection.getText();
        _storyId = storySection.getStoryId();
        ContentValues values = new ContentValues();
        values.put(columns[0], _id);
        values.put(columns[1], _unlockTime);
        values.put(columns[2], _text);
        values.put(columns[3], _storyId);
        try {
            if (databaseManager.getDatabase() != null) {
                databaseManager.getDatabase().insert("story_section", null, values);
            }
        } catch (CursorIndexOutOfBoundsException | SQLiteException ex){
            AppLogger.log("BraccialettiRossiException", "Insert Story failed");
        }
    }

    /**
     * Section 2 with unlock time 100 in story 4 adds (2,"100", ...,4),. This execSQL is outside
     * any try, so a failing batch throws to the caller.
     */
    public void insertAll(List<StorySection> list) {

        if(!useTransaction()) {
            if (databaseManager.getDatabase() != null && !list.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (StorySection s : list) {
                    // unlock_time is written quoted and text is quoted by sqlText (a null one
                    // gives NULL); an empty list inserts nothing.
                    sb.append("(" + s.getId() + ",\"" + s.getUnlockTime() + "\", " + sqlText(s.getText()) + ","+
                                     s.getStoryId()+"),");
                }
                // Turns the last tuple's trailing comma into a space.
                sb.setCharAt(sb.length() - 1, ' ');
                String query = "insert into story_section (\"id\",\"unlock_time\",\"text\",\"story_id\") values " + sb.toString();
                databaseManager.getDatabase().execSQL(query);
            }
        } else {
            if (databaseManager.getDatabase() != null) {
                // Insert logs and swallows per-row failures, so the transaction is still
                // committed.
                databaseManager.getDatabase().beginTransaction();
                for (StorySection s : list) {
                    insert(s);
                }
                databaseManager.getDatabase().setTransactionSuccessful();
                databaseManager.getDatabase().endTransaction();
            }
        }
    }

    // returns the sections of a story; a section without unlocked resource is blocked
    public StorySection[] getSectionsByStoryId(int storyId) {
        // Returns null when there is no database or the query fails, and an empty array when the
        // story has no sections. The array is sized from the row count and filled in cursor order.
        StorySection section;
        StorySection[] storySections = null;
        UnlockedResourceDao unlockedResourceDao = new UnlockedResourceDao();
        List<UnlockedResource> unlockedResources = unlockedResourceDao.getUnlockedResourcesByStoryId(storyId);
        int resourceId;
        boolean isNew;
        boolean isBlocked;

        try {
            if (databaseManager.getDatabase() != null) {
                // The unlocked resources are loaded once, before this query, and reused for every
                // row.
                Cursor cursor = databaseManager.getDatabase().rawQuery("select * from story_section where "+ columns[3] +" = " + String.valueOf(storyId),null);
                if(cursor!=null) {
                    storySections = new StorySection[cursor.getCount()];
                    int i = 0;
                    while (cursor.moveToNext()) {
                        section = new StorySection();
                        section.setId(cursor.getInt(0));
                        section.setText(cursor.getString(2));
                        section.setUnlockTime(cursor.getLong(1));
                        section.setStoryId(cursor.getInt(3));

                        isNew = false;
                        isBlocked = true;
                        // With resources for ids {11} and sections 10 and 11, section 10 stays
                        // blocked and not new. Section 11 is unblocked and takes the resource's
                        // isNew. The first matching resource wins.
                        for(UnlockedResource unlockedSection : unlockedResources) {
                            resourceId = unlockedSection.getResourceId();
                            if(resourceId == section.getId()){
                                isNew = unlockedSection.getIsNew();
                                isBlocked = false;
                                break;
                            }
                        }
                        section.setIsNew(isNew);
                        section.setBlocked(isBlocked);
                        storySections[i] = section;
                        i++;
                    }
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        catch (CursorIndexOutOfBoundsException ex) {
            AppLogger.log("BraccialettiRossiException", "Get All Story failed");
        }
        catch (SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Get All Story failed");
        }
        return storySections;
    }
}
