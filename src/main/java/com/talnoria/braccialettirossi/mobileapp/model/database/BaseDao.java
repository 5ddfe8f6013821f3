package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talnoria.helpers.database.DatabaseHelper;

/**
 * Base of the DAOs: the database they use, and the preparation of the database before a sync
 * and before the season's content is written again.
 */
public class BaseDao {

  public static final DatabaseHelper dbHelper = DatabaseHelper.getInstance();

  /** Content tables that the schedule import fills again from scratch. */
  private static final String[] CONTENT_TABLES =
      {"gallery", "media", "character", "character_section", "story", "story_section", "quiz",
          "survey", "survey_answer"};

  private static BaseDao instance;

  protected final DatabaseManager databaseManager = new DatabaseManager();

  public BaseDao() {
  }

  public static synchronized BaseDao getInstance() {
    if (instance == null) {
      instance = new BaseDao();
    }
    return instance;
  }

  /**
   * Batch inserts run inside a transaction, which SQLite on Android always supports.
   */
  public boolean useTransaction() {
    return true;
  }

  /**
   * A text value of a multi-row insert: quoted, or NULL for a null value as the single-row insert
   * stores it.
   */
  protected static String sqlText(final Object value) {
    return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }

  /**
   * Empties the content tables before the schedule's content is inserted again. QR codes, the
   * user's unlocked resources and the achievements are kept.
   */
  public void prepare() {
    final SQLiteDatabase database = DatabaseManager.getDatabase();
    if (database != null) {
      database.beginTransaction();
      try {
        for (final String table : CONTENT_TABLES) {
          database.delete(table, null, null);
        }
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    }
  }

  /**
   * Makes sure the database the sync writes to is open.
   */
  public static void prepareSync() {
    if (dbHelper.getDatabase() == null || !dbHelper.getDatabase().isOpen()) {
      dbHelper.open();
    }
  }
}
