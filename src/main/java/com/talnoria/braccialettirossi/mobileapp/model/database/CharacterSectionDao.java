/*
 * Stores and reads character_section rows through the shared database returned by
 * DatabaseManager.getDatabase(), and marks each section it reads as locked or unlocked. Inserts
 * take one of two paths. When useTransaction() is true, each row is written through ContentValues
 * inside one transaction. Otherwise all rows go into a single multi-row insert statement. Reading
 * first loads the character's unlocked resources through UnlockedResourceDao, then matches each
 * section's id against them to set the blocked and new flags. Every method checks for a null
 * database and does nothing when it is missing.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.CharacterSection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.List;

public class CharacterSectionDao extends BaseDao {

  /**
   * Column names in table order; getCharacterSections reads rows by the same positions (0 id, 1
   * unlock_time, 2 text, 3 character_id), so a column added or reordered here must also be changed
   * in the reads.
   */
  public static final String[] columns = {"id", "unlock_time", "text", "character_id"};

  /**
   * Insert a character section.
   *
   * @param characterSection the character section
   */
  public void insertCharacterSection(final CharacterSection characterSection) {
    final ContentValues values = new ContentValues();
    values.put("id", characterSection.getId());
    values.put("unlock_time", characterSection.getUnlockTime());
    values.put("text", characterSection.getText());
    values.put("character_id", characterSection.getCharacterId());
    // Cursor and SQLite errors are logged and swallowed, and the method returns normally either
    // way, so a caller cannot tell a written row from a failed one.
    try {
      if (DatabaseManager.getDatabase() != null) {
        DatabaseManager.getDatabase().insert("character_section", null, values);
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Insert Character Section failed");
    }
  }

  /**
   * Insert character sections list.
   *
   * @param characterSections the character sections
   */
  public void insertCharacterSections(final List<CharacterSection> characterSections) {

    // Usa Transactions se supportate, altrimenti usa Multiple insert
    if (useTransaction()) {
      if (DatabaseManager.getDatabase() != null) {

        // Each row goes through insertCharacterSection, whose own catch logs a failing row and
        // continues, so the remaining rows still commit together with the transaction.
        DatabaseManager.getDatabase().beginTransaction();

        for (final CharacterSection characterSection : characterSections) {
          this.insertCharacterSection(characterSection);
        }

        // setTransactionSuccessful must come before endTransaction; ending the transaction without
        // it rolls back every row inserted above.
        DatabaseManager.getDatabase().setTransactionSuccessful();
        DatabaseManager.getDatabase().endTransaction();
      }
    } else {
      if (DatabaseManager.getDatabase() != null && !characterSections.isEmpty()) {
        final StringBuilder sb = new StringBuilder();
        for (final CharacterSection characterSection : characterSections) {
          // Each row becomes "(id,'time', 'text',charId)," with the strings quoted by
          // sqlEscapeString; a null value becomes SQL NULL.
          sb.append(
              "("
                  + characterSection.getId()
                  + ","
                  + sqlText(characterSection.getUnlockTime())
                  + ", "
                  + sqlText(characterSection.getText())
                  + ","
                  + characterSection.getCharacterId()
                  + "),");
        }
        // Turns the trailing comma of the last tuple into a space; an empty list inserts nothing.
        sb.setCharAt(sb.length() - 1, ' ');
        // The whole batch runs as one statement, so a single bad tuple aborts every row in it, and
        // the exception thrown by execSQL is not caught in this method.
        final String sql =
            "insert into character_section (\"id\",\"unlock_time\",\"text\",\"character_id\") values "
                + sb.toString();
        DatabaseManager.getDatabase().execSQL(sql);
      }
    }
  }

  /**
   * Get character sections.
   *
   * @param characterId the character id
   *
   * @return the character sections
   */
  public CharacterSection[] getCharacterSections(final int characterId) {

    // Stays null when the database is missing or a query throws, so callers get null rather than
    // an empty array in those cases.
    CharacterSection[] characterSections = null;
    // Get unlocked ressources for particular character
    final List<UnlockedResource> unlockedResources =
        new UnlockedResourceDao().getUnlockedResourcesByCharacterId(characterId);
    try {
      if (DatabaseManager.getDatabase() != null) {
        // The character id is concatenated into the SQL as a number, and select * depends on the
        // table's column order matching the indexes read below.
        final Cursor cursor = DatabaseManager.getDatabase()
            .rawQuery(
                "select * from character_section where character_id = "
                    + String.valueOf(characterId),
                null);
        if (cursor != null) {
          // Sized from the row count so that each row fills the next slot in query order, with no
          // gaps and no extra slots.
          characterSections = new CharacterSection[cursor.getCount()];
          int index = 0;
          while (cursor.moveToNext()) {
            final CharacterSection characterSection = new CharacterSection();
            // Each section starts locked and not new, and only a matching unlocked resource
            // changes that. Example: with resources for ids 7 (new) and 9 (not new), section 7
            // becomes unlocked and new, section 9 unlocked and not new, and section 8 stays
            // locked.
            boolean blocked = true;
            boolean isNew = false;
            characterSection.setId(cursor.getInt(0));
            characterSection.setText(cursor.getString(2));
            characterSection.setUnlockTime(cursor.getLong(1));
            characterSection.setCharacterId(cursor.getInt(3));

            // Check if resource is present in unlocked resources list
            for (final UnlockedResource unlockedResource : unlockedResources) {
              // Matches on the resource id alone, and the first matching resource decides the new
              // flag.
              if (unlockedResource.getResourceId() == characterSection.getId()) {
                blocked = false;
                isNew = unlockedResource.getIsNew();
                break;
              }
            }
            characterSection.setIsNew(isNew);
            characterSection.setBlocked(blocked);
            characterSections[index] = characterSection;
            index++;
          }
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    } catch (final CursorIndexOutOfBoundsException exception) {
      AppLogger.log("BraccialettiRossiException", "Get All character sections failed");
    } catch (final SQLiteException exception) {
      AppLogger.log("BraccialettiRossiException", "Get All character sections failed");
    }
    return characterSections;
  }

}
