/*
 * Writes the character table and reads it back together with each character's unlock state and
 * sections. insertCharacters wraps repeated insertCharacter calls in one transaction. getAll and
 * findById share query, which first reads the bare rows by column position. It then fills blocked,
 * new and the sections of each character from UnlockedResourceDao and CharacterSectionDao. While
 * the database is not open, writes do nothing and reads return an empty list.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the character table. A character is unlocked when it has an unlocked_resources row of
 * type "character", and its sections come from CharacterSectionDao.
 */
public class CharacterRepository extends BaseDao {

  /**
   * Column order of the table, as readCharacter reads it.
   */
  public static final String[] columns =
      {"id", "unlock_time", "title", "gallery_id", "image_url", "order_number"};

  /**
   * A SQLiteException is logged and only this character is skipped, so a batch in insertCharacters
   * goes on with the next one.
   */
  public void insertCharacter(final Chapter character) {
    final ContentValues values = new ContentValues();
    values.put("id", character.getId());
    values.put("unlock_time", character.getUnlockTime());
    values.put("title", character.getTitle());
    values.put("gallery_id", character.getGalleryId());
    values.put("image_url", character.getImageURL());
    values.put("order_number", character.getOrderNumber());
    try {
      if (DatabaseManager.getDatabase() != null) {
        DatabaseManager.getDatabase().insert("character", null, values);
      }
    } catch (final SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Insert Character failed");
    }
  }

  /**
   * All inserts share one transaction and are committed together at endTransaction;
   * insertCharacter catches a failed single insert, so that failure does not roll back the others.
   */
  public void insertCharacters(final List<Chapter> characters) {
    if (DatabaseManager.getDatabase() != null) {
      DatabaseManager.getDatabase().beginTransaction();
      for (final Chapter character : characters) {
        this.insertCharacter(character);
      }
      DatabaseManager.getDatabase().setTransactionSuccessful();
      DatabaseManager.getDatabase().endTransaction();
    }
  }

  /**
   * All characters in their order, with blocked and new set and their sections.
   */
  public List<Chapter> getAll() {
    // "select *" returns the table's columns in their declared order, which query reads by index.
    return this.query("select * from character order by order_number asc", null);
  }

  /**
   * The character with its sections, or null when there is none with that id.
   */
  public Chapter findById(final int id) {
    final List<Chapter> found =
        this.query("select * from character where id = ?", new String[] {String.valueOf(id)});
    // Only the first row is used; an id is expected to match at most one character.
    return found.isEmpty() ? null : found.get(0);
  }

  private List<Chapter> query(final String sql, final String[] args) {
    final List<Chapter> characters = new ArrayList<>();
    final UnlockedResourceDao unlockedResourceDao = new UnlockedResourceDao();
    final CharacterSectionDao characterSectionDao = new CharacterSectionDao();
    try {
      if (DatabaseManager.getDatabase() != null) {
        // Indexes 0 to 5 follow the order of columns, so both queries must return those columns in
        // that order.
        final Cursor cursor = DatabaseManager.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
          final Chapter character = new Chapter();
          character.setId(cursor.getInt(0));
          character.setUnlockTime(cursor.getLong(1));
          character.setTitle(cursor.getString(2));
          character.setGalleryId(cursor.getInt(3));
          character.setImageURL(cursor.getString(4));
          character.setOrderNumber(cursor.getInt(5));
          characters.add(character);
        }
        cursor.close();
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get Characters failed");
    }
    // Runs after the cursor is closed, with one further query per character; characters read
    // before a failure still get their flags.
    for (final Chapter character : characters) {
      final UnlockedResource unlocked =
          unlockedResourceDao.findUnlockedResource(character.getId(), "character");
      // A character with no unlocked row is blocked and never new; for example, with an unlocked
      // row whose is_new is 1, blocked is false and new is true.
      character.setBlocked(unlocked == null);
      character.setIsNew(unlocked != null && unlocked.getIsNew());
      character.setSections(characterSectionDao.getCharacterSections(character.getId()));
    }
    return characters;
  }
}
