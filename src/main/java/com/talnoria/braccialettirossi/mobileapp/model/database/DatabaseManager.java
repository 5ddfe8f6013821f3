package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.database.sqlite.SQLiteDatabase;

import com.talnoria.helpers.database.DatabaseHelper;

/**
 * Gives the DAOs the app's open database, or null while it is not open.
 */
public class DatabaseManager {

  public static SQLiteDatabase getDatabase() {
    return DatabaseHelper.getInstance().getDatabase();
  }
}
