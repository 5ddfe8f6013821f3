/*
 * A process-wide holder for one SQLite database: initialize builds a SchemaOpenHelper on the
 * application context, and open asks it for a writable database and caches it for getDatabase.
 * open and release both use the helper that initialize sets, so initialize must come first. Tables
 * and seed achievements are made once, in onCreate, when the database is first created.
 */
package com.talnoria.helpers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnoria.helpers.logging.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the app's one SQLite database. initialize names it (dbDir is the app's own databases
 * folder, where SQLiteOpenHelper keeps a database by name), open opens it and creates the schema
 * on first open, release lets it go after it has been closed. getInstance never returns null;
 * getDatabase is null until open.
 */
public final class DatabaseHelper {

    /**
     * SQLiteOpenHelper runs onCreate only for a new database; raising this number makes it call
     * onUpgrade instead on databases made at a lower version.
     */
    public static final int DATABASE_VERSION = 1;

    /** Achievement definitions shipped with the app, read into the achievement table on creation. */
    static final String ACHIEVEMENTS_ASSET = "achievements.json";

    /**
     * The DAOs read "select *" rows by position, so the column order here is the order they read.
     */
    static final String[] SCHEMA = {
        "CREATE TABLE gallery (id INTEGER PRIMARY KEY, title TEXT, thumbnail TEXT, type TEXT, order_number INTEGER)",
        "CREATE TABLE media (id INTEGER PRIMARY KEY, unlock_time INTEGER, title TEXT, description TEXT, url TEXT,"
            + " unlock_points INTEGER, gallery_id INTEGER, share_fb_points INTEGER, share_tw_points INTEGER, type TEXT,"
            + " thumb_url TEXT, share_text TEXT, fb_share_text TEXT, order_number INTEGER, locked_description TEXT)",
        "CREATE TABLE character (id INTEGER PRIMARY KEY, unlock_time INTEGER, title TEXT, gallery_id INTEGER,"
            + " image_url TEXT, order_number INTEGER)",
        "CREATE TABLE character_section (id INTEGER PRIMARY KEY, unlock_time INTEGER, text TEXT, character_id INTEGER)",
        "CREATE TABLE story (id INTEGER PRIMARY KEY, unlock_time INTEGER, title TEXT, gallery_id INTEGER, starting_text TEXT)",
        "CREATE TABLE story_section (id INTEGER PRIMARY KEY, unlock_time INTEGER, text TEXT, story_id INTEGER)",
        "CREATE TABLE quiz (id INTEGER PRIMARY KEY, unlock_time INTEGER, question TEXT, timer INTEGER, score INTEGER,"
            + " answers TEXT, correct_answer INTEGER)",
        "CREATE TABLE survey (id INTEGER PRIMARY KEY, unlock_time INTEGER, question TEXT)",
        "CREATE TABLE survey_answer (id INTEGER, survey_id INTEGER, answer TEXT)",
        "CREATE TABLE qr_code (code INTEGER PRIMARY KEY, score INTEGER)",
        "CREATE TABLE unlocked_resources (id_resource INTEGER, resource_type TEXT, is_new INTEGER DEFAULT 0,"
            + " answered INTEGER DEFAULT 0, shared_FB INTEGER DEFAULT 0, shared_TW INTEGER DEFAULT 0,"
            + " scanned INTEGER DEFAULT 0, answered_correct INTEGER DEFAULT 0, survey_answer_id INTEGER DEFAULT 0)",
        "CREATE TABLE achievement (id INTEGER PRIMARY KEY, title TEXT, description TEXT, locked_description TEXT,"
            + " image_url TEXT, color TEXT, points INTEGER, is_group INTEGER, unlocked INTEGER DEFAULT 0)"
    };

    /**
     * Built when the class loads, so getInstance needs no lock and never returns null, but its
     * fields stay empty until initialize and open.
     */
    private static final DatabaseHelper instance = new DatabaseHelper();

    private SQLiteOpenHelper openHelper;
    /**
     * Null until open, and null again after release; callers get it through getDatabase.
     */
    private SQLiteDatabase database;

    private DatabaseHelper() {
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    /**
     * dbName becomes the file name SQLiteOpenHelper opens; the application context is kept so the
     * helper outlives any one activity.
     */
    public static void initialize(final Context context, final String dbName, final String dbDir) {
        instance.openHelper = new SchemaOpenHelper(context.getApplicationContext(), dbName);
    }

    /**
     * Needs initialize first. On first use getWritableDatabase creates the file and runs onCreate,
     * so this can do disk work and seeding.
     */
    public void open() {
        database = openHelper.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The reference is cleared before closing so getDatabase gives null rather than a closed
     * database; a later open reopens through the same helper.
     */
    public void release() {
        database = null;
        openHelper.close();
    }

    /**
     * Creates the tables and the achievement definitions the first time the database is opened.
     */
    private static final class SchemaOpenHelper extends SQLiteOpenHelper {

        private final Context context;

        SchemaOpenHelper(final Context context, final String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * Tables come first because the inserts below need the achievement table. A missing asset
         * or bad entry is logged, not thrown: the tables stay, achievements inserted before the
         * bad entry stay, and the rest are skipped.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            for (final String statement : SCHEMA) {
                db.execSQL(statement);
            }
            try {
                final JSONArray achievements = new JSONArray(readAsset(ACHIEVEMENTS_ASSET));
                for (int i = 0; i < achievements.length(); i++) {
                    final JSONObject achievement = achievements.getJSONObject(i);
                    final ContentValues values = new ContentValues();
                    values.put("id", achievement.getInt("id"));
                    values.put("title", achievement.getString("title"));
                    values.put("description", achievement.getString("description"));
                    values.put("locked_description", achievement.getString("lockedDescription"));
                    values.put("image_url", achievement.getString("imageUrl"));
                    values.put("color", achievement.getString("color"));
                    values.put("points", achievement.getInt("points"));
                    // SQLite stores ContentValues Booleans as 1 and 0, which is what the INTEGER
                    // columns is_group and unlocked hold.
                    values.put("is_group", achievement.getBoolean("group"));
                    values.put("unlocked", false);
                    // insert returns -1 instead of throwing when a row fails, so an id repeated in
                    // the asset keeps only its first row.
                    db.insert("achievement", null, values);
                }
            } catch (final IOException | JSONException ex) {
                AppLogger.error("DatabaseHelper", "Achievements not loaded: " + ex);
            }
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }

        /**
         * Collects all bytes before decoding as UTF-8, so a multibyte character split across two
         * 4096-byte reads still decodes; the stream is closed even when a read fails.
         */
        private String readAsset(final String name) throws IOException {
            final InputStream in = context.getAssets().open(name);
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
