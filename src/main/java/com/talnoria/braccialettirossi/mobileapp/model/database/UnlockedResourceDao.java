/*
 * Records what the user has unlocked and their progress on each item, one row per (id_resource,
 * resource_type). Every reader goes through query and readResource, which map columns by position,
 * so each SQL string returns the table's columns in the order of columns. The character and survey
 * DAOs use findUnlockedResource to decide whether an item is blocked or new. countByType turns the
 * flags into the user's statistics with one count query per entry. While the database is not open,
 * inserts do nothing, reads return an empty list and counts are 0.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for unlocked_resources: one row per unlocked item, keyed by (id_resource, resource_type),
 * holding the user's progress on it. The flags are stored as 0/1.
 */
public class UnlockedResourceDao extends BaseDao {

  /**
   * Column order of the table, as readResource reads it.
   */
  public static final String[] columns =
      {"id_resource", "resource_type", "is_new", "answered", "shared_FB", "shared_TW", "scanned",
          "answered_correct", "survey_answer_id"};

  /**
   * Boolean.TRUE.equals turns a null flag into false, so each flag is stored as 0 or 1 and never
   * as NULL.
   */
  public void insertResource(final UnlockedResource resource) {
    final ContentValues values = new ContentValues();
    values.put("id_resource", resource.getResourceId());
    values.put("resource_type", resource.getResourceType());
    values.put("is_new", Boolean.TRUE.equals(resource.getIsNew()));
    values.put("answered", Boolean.TRUE.equals(resource.getAnswered()));
    values.put("shared_FB", Boolean.TRUE.equals(resource.getShared_FB()));
    values.put("shared_TW", Boolean.TRUE.equals(resource.getShared_TW()));
    values.put("scanned", Boolean.TRUE.equals(resource.getScanned()));
    values.put("answered_correct", Boolean.TRUE.equals(resource.getCorrectAnswer()));
    values.put("survey_answer_id", resource.getSurveyAnswerId());
    try {
      if (DatabaseManager.getDatabase() != null) {
        // A SQLiteException is logged and only this row is skipped, so a batch goes on with the
        // next resource.
        DatabaseManager.getDatabase().insert("unlocked_resources", null, values);
      }
    } catch (final SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Insert Unlocked Resource failed");
    }
  }

  /**
   * All rows are committed together in one transaction; a failed single insert is caught in
   * insertResource and does not stop the rest.
   */
  public void insertResources(final List<UnlockedResource> resources) {
    if (DatabaseManager.getDatabase() != null) {
      DatabaseManager.getDatabase().beginTransaction();
      for (final UnlockedResource resource : resources) {
        this.insertResource(resource);
      }
      DatabaseManager.getDatabase().setTransactionSuccessful();
      DatabaseManager.getDatabase().endTransaction();
    }
  }

  public List<UnlockedResource> getAllResources() {
    return this.query("select * from unlocked_resources", null);
  }

  /**
   * Type names in use include "character", "survey", "quiz", "qr_code", "picture" and "video".
   */
  public List<UnlockedResource> getUnlockedResources(final String type) {
    return this.query("select * from unlocked_resources where resource_type = ?",
        new String[] {type});
  }

  /**
   * The unlocked sections of a character.
   */
  public List<UnlockedResource> getUnlockedResourcesByCharacterId(final int characterId) {
    // Keeps the character_section rows whose section belongs to the character; u.* keeps the
    // column order that readResource expects.
    return this.query(
        "select u.* from unlocked_resources u join character_section s on s.id = u.id_resource"
            + " where u.resource_type = ? and s.character_id = ?",
        new String[] {"character_section", String.valueOf(characterId)});
  }

  /**
   * The unlocked sections of a story.
   */
  public List<UnlockedResource> getUnlockedResourcesByStoryId(final int storyId) {
    // Same join as the character case, against story_section and its story_id.
    return this.query(
        "select u.* from unlocked_resources u join story_section s on s.id = u.id_resource"
            + " where u.resource_type = ? and s.story_id = ?",
        new String[] {"story_section", String.valueOf(storyId)});
  }

  /**
   * The row of a resource, or null when the resource is not unlocked.
   */
  public UnlockedResource findUnlockedResource(final int id, final String type) {
    // The type is part of the key because the same id can belong to items of different types, such
    // as a survey and a quiz both with id 3.
    final List<UnlockedResource> found = this.query(
        "select * from unlocked_resources where id_resource = ? and resource_type = ?",
        new String[] {String.valueOf(id), type});
    return found.isEmpty() ? null : found.get(0);
  }

  public Boolean isResourceNew(final int id, final String type) {
    final UnlockedResource resource = this.findUnlockedResource(id, type);
    // A resource that is not unlocked counts as not new; readResource always sets the flag, so it
    // is never null here.
    return resource != null && resource.getIsNew();
  }

  /**
   * The user's statistics: right and answered quizzes, scanned QR codes, and pictures and videos
   * shared on Facebook and Twitter.
   */
  public Map<String, Integer> countByType() {
    // Each entry runs its own count; for example, three quiz rows with two answered and one
    // answered correctly give exact 1 and answered 2.
    final Map<String, Integer> counts = new HashMap<>();
    counts.put("exact", this.count("quiz", "answered_correct"));
    counts.put("answered", this.count("quiz", "answered"));
    counts.put("scanned", this.count("qr_code", "scanned"));
    counts.put("fotoFb", this.count("picture", "shared_FB"));
    counts.put("fotoTw", this.count("picture", "shared_TW"));
    counts.put("videoFb", this.count("video", "shared_FB"));
    counts.put("videoTw", this.count("video", "shared_TW"));
    return counts;
  }

  private int count(final String type, final String flagColumn) {
    int result = 0;
    try {
      if (DatabaseManager.getDatabase() != null) {
        final Cursor cursor = DatabaseManager.getDatabase().rawQuery(
            "select count(*) from unlocked_resources where resource_type = ? and " + flagColumn
                + " = 1", new String[] {type});
        // count(*) returns one row; result stays 0 when the database is not open or the query
        // fails.
        if (cursor.moveToFirst()) {
          result = cursor.getInt(0);
        }
        cursor.close();
      }
    } catch (final SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Count Unlocked Resources failed");
    }
    return result;
  }

  private List<UnlockedResource> query(final String sql, final String[] args) {
    // Rows read before a failure are returned; after a failure the error is logged and the list
    // may be partial or empty.
    final List<UnlockedResource> resources = new ArrayList<>();
    try {
      if (DatabaseManager.getDatabase() != null) {
        final Cursor cursor = DatabaseManager.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
          resources.add(this.readResource(cursor));
        }
        cursor.close();
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get Unlocked Resources failed");
    }
    return resources;
  }

  private UnlockedResource readResource(final Cursor cursor) {
    final UnlockedResource resource = new UnlockedResource();
    resource.setResourceId(cursor.getInt(0));
    resource.setResourceType(cursor.getString(1));
    // Only a stored 1 reads as true; any other value, NULL included, reads as false.
    resource.setIsNew(cursor.getInt(2) == 1);
    resource.setAnswered(cursor.getInt(3) == 1);
    resource.setShared_FB(cursor.getInt(4) == 1);
    resource.setShared_TW(cursor.getInt(5) == 1);
    resource.setScanned(cursor.getInt(6) == 1);
    resource.setCorrectAnswer(cursor.getInt(7) == 1);
    resource.setSurveyAnswerId(cursor.getInt(8));
    return resource;
  }
}
