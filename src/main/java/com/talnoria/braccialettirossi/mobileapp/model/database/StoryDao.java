/*
 * Stores stories in the story table and builds Story objects that carry their sections, fetched
 * through StorySectionDao. A story's flags come from its sections: it is unblocked if any section
 * is unblocked, and new if any section is new. A story with no sections is therefore blocked and
 * not new. getAll returns every story, and findById returns one or an empty Story.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class StoryDao extends BaseDao {

    /**
     * Inserts use these names, but the readers take gallery_id from position 3 and starting_text
     * from position 4 of "select *". The reads therefore rely on the table's own column order, not
     * this array's.
     */
    public static final String[] columns = {"id", "unlock_time", "title", "starting_text", "gallery_id"};

    public StoryDao() {
        super();
    }

    /**
     * ContentValues are keyed by column name, so putting gallery_id before starting_text has no
     * effect on the row.
     */
    public void insert(Story story) {
        int _id;
        long _unlockTime;
        String _title;
        int _galleryId;
        String _startingText;

        _id = story.getId();
        _unlockTime = story.getUnlockTime();
        _title = story.getTitle();
        _galleryId = story.getGalleryId();
        _startingText = story.getStartingText();

        ContentValues values = new ContentValues();
        values.put(columns[0], _id);
        values.put(columns[1], _unlockTime);
        values.put(columns[2], _title);
        values.put(columns[4], _galleryId);
        values.put(columns[3],_startingText);

        try {
            if (databaseManager.getDatabase() != null) {
                databaseManager.getDatabase().insert("story", null, values);
            }
        } catch (CursorIndexOutOfBoundsException | SQLiteException ex){
            AppLogger.log("BraccialettiRossiException", "Insert Story failed");
        }
    }
    /**
     * Story 3 with unlock time 500 and gallery 9 adds (3,"500", ..., ...,9),. The execSQL of the
     * non-transaction branch is outside any try, so its SQLiteException reaches the caller.
     */
    public void insertAll(List<Story> list) {

        if(!useTransaction()) {
            if (databaseManager.getDatabase() != null && !list.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Story s : list) {
                    // unlock_time is double-quoted, the texts are quoted by sqlText (a null one
                    // gives NULL). An empty list inserts nothing.
                    sb.append("(" + s.getId() + ",\"" + s.getUnlockTime() + "\", " + sqlText(s.getTitle()) + "," + sqlText(s.getStartingText()) + "," + s.getGalleryId() +"),");
                }
                // Replaces the trailing comma of the last tuple with a space.
                sb.setCharAt(sb.length() - 1, ' ');
                String query = "insert into story (\"id\",\"unlock_time\",\"title\",\"starting_text\",\"gallery_id\") values " + sb.toString();
                databaseManager.getDatabase().execSQL(query);
            }
        } else {
            if (databaseManager.getDatabase() != null) {
                // Per-row failures are only logged inside insert, so the transaction commits
                // whatever was inserted.
                databaseManager.getDatabase().beginTransaction();
                for (Story s : list) {
                    insert(s);
                }
                databaseManager.getDatabase().setTransactionSuccessful();
                databaseManager.getDatabase().endTransaction();
            }
        }
    }

    //return stories list
    public List<Story> getAll() {

    	Story story;
    	// Returns an empty list, never null, when there is no database or the query fails.
    	List<Story> localList = new ArrayList<>();
    	StorySectionDao storySectionDao = new StorySectionDao();

        try {
            if (databaseManager.getDatabase() != null) {
                Cursor cursor = databaseManager.getDatabase().rawQuery("select * from story",null);
                if(cursor!=null) {
                    while (cursor.moveToNext()) {
                        story = new Story();
                        story.setId(cursor.getInt(0));
                        story.setGalleryId(cursor.getInt(3));
                        story.setTitle(cursor.getString(2));
                        story.setStartingText(cursor.getString(4));
                        story.setUnlockTime(cursor.getLong(1));
                        // Runs one section query per story, and each of those also loads that
                        // story's unlocked resources.
                        StorySection[] storySections = storySectionDao.getSectionsByStoryId(story.getId());
                        story.setSections(storySections);
                        Boolean isBlocked = true;
                        Boolean isNew = false;
                        // For sections [blocked, unblocked] the story becomes unblocked. The loop
                        // stops at the first unblocked section.
                        for(int i=0; i<storySections.length; i++) {
                            if(!storySections[i].getBlocked()) {
                                isBlocked = false;
                                break;
                            }
                        }
                        story.setBlocked(isBlocked);
                        // One new section is enough to mark the story new.
                        for(int i=0; i<storySections.length; i++) {
                            if(storySections[i].getIsNew()) {
                                isNew = true;
                                break;
                            }
                        }
                        story.setIsNew(isNew);
                        localList.add(story);
                    }
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
        	AppLogger.log("BraccialettiRossiException", "Get All Story failed");
        }
        return localList;
    }

    public Story findById(int id) {
        // Created before the query, so the result is never null. A missing id or a failed query
        // returns a Story with its default fields.
        Story story = new Story();
        StorySectionDao storySectionDao = new StorySectionDao();

        try {
            if (databaseManager.getDatabase() != null) {
                // Id 5 gives "select * from story where id = 5".
                String query = "select * from story where "+ columns[0] +" = " + String.valueOf(id);
                Cursor cursor = databaseManager.getDatabase().rawQuery(query,null);
                // With no matching row the empty Story is returned.
                if (cursor != null && cursor.moveToFirst()) {
                    story.setId(cursor.getInt(0));
                    story.setGalleryId(cursor.getInt(3));
                    story.setTitle(cursor.getString(2));
                    story.setStartingText(cursor.getString(4));
                    story.setUnlockTime(cursor.getLong(1));
                    // Blocked and new are derived from the sections exactly as in getAll.
                    StorySection[] storySections = storySectionDao.getSectionsByStoryId(story.getId());
                    story.setSections(storySections);
                    Boolean isBlocked = true;
                    Boolean isNew = false;
                    for(int i=0; i<storySections.length; i++) {
                        if(!storySections[i].getBlocked()) {
                            isBlocked = false;
                            break;
                        }
                    }
                    story.setBlocked(isBlocked);
                    for(int i=0; i<storySections.length; i++) {
                        if(storySections[i].getIsNew()) {
                            isNew = true;
                            break;
                        }
                    }
                    story.setIsNew(isNew);
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Get All Story failed");
        }
        return story;
    }
}
