/*
 * Stores media rows and reads them back as MediaItem objects, with blocked and new flags derived
 * from the unlocked_resources table. Inserts use per-row ContentValues inside a transaction, or
 * one multi-row statement when useTransaction() is false. The three readers share one positional
 * column mapping. getMediaByGallery calls isMediaBlocked and then
 * UnlockedResourceDao.isResourceNew for every row. getUnlockedMedia gets only unlocked media
 * through a join and marks all of them unblocked. The two count methods turn an id array into an
 * IN list and count the media of one type among those ids.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaDao extends BaseDao {

  //Table columns
  public static final String[] columns =
      {"id", "unlock_time", "title", "description", "share_text", "url", "unlock_points",
          "gallery_id", "share_fb_points", "share_tw_points", "type", "thumb_url",
          "fb_share_text", "order_number", "locked_description"};

  public void insertMedia(final MediaItem media) {

    final ContentValues values = new ContentValues();
    values.put("id", media.getId());
    values.put("unlock_time", media.getUnlockTime());
    values.put("title", media.getTitle());
    values.put("description", media.getDescription());
    values.put("share_text", media.getShareText());
    values.put("url", media.getUrl());
    values.put("unlock_points", media.getUnlockPoints());
    values.put("gallery_id", media.getGalleryId());
    values.put("share_fb_points", media.getShareFBPoints());
    values.put("share_tw_points", media.getShareTWPoints());
    values.put("type", media.getType());
    values.put("thumb_url", media.getThumbUrl());
    values.put("fb_share_text", media.getFbShareText());
    values.put("locked_description", media.getLockedDescription());
    values.put("order_number", media.getOrderNumber());
    // Failures are logged and swallowed, and the method returns normally either way, so callers
    // get no result for the write.
    try {
      if (DatabaseManager.getDatabase() != null) {
        DatabaseManager.getDatabase().insert("media", null, values);
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Insert Media failed");
    }
  }

  public void insertMediaList(final List<MediaItem> mediaList) {
    if (useTransaction()) {
      if (DatabaseManager.getDatabase() != null) {

        // Each insertMedia call catches its own failure, so one bad row is logged and the other
        // rows still commit with the transaction.
        DatabaseManager.getDatabase().beginTransaction();

        for (final MediaItem media : mediaList) {
          this.insertMedia(media);
        }

        // Calling setTransactionSuccessful before endTransaction makes the batch commit; ending
        // without it rolls back all rows.
        DatabaseManager.getDatabase().setTransactionSuccessful();
        DatabaseManager.getDatabase().endTransaction();
      }
    } else {
      if (DatabaseManager.getDatabase() != null && !mediaList.isEmpty()) {
        final StringBuilder sb = new StringBuilder();
        for (final MediaItem media : mediaList) {
          // The unlock time and the numeric fields are concatenated directly rather than through
          // sqlText. A null unlock time therefore prints as the word null, which SQL reads as
          // NULL. Text fields are escaped by sqlText.
          sb.append(
              "("
                  + media.getId()
                  + ","
                  + media.getUnlockTime()
                  + ","
                  + " "
                  + sqlText(media.getTitle())
                  + ","
                  + sqlText(media.getDescription())
                  + ","
                  + sqlText(media.getShareText())
                  + ","
                  + sqlText(media.getUrl())
                  + ","
                  + media.getUnlockPoints()
                  + ","
                  + media.getGalleryId()
                  + ","
                  + media.getShareFBPoints()
                  + ","
                  + media.getShareTWPoints()
                  + ","
                  + sqlText(media.getType())
                  + ","
                  + sqlText(media.getThumbUrl())
                  + ","
                  + sqlText(media.getFbShareText())
                  + ","
                  + media.getOrderNumber()
                  + ","
                  + sqlText(media.getLockedDescription())
                  +
                  "),");
        }
        // Drops the final comma; an empty list inserts nothing.
        sb.setCharAt(sb.length() - 1, ' ');
        // The value order inside each tuple must match this column list, which puts order_number
        // before locked_description. The statement is one unit, so a failing tuple aborts the
        // whole batch and the exception is not caught here.
        final String sql =
            "insert into media (\"id\",\"unlock_time\",\"title\",\"description\",\"share_text\",\"url\",\"unlock_points\",\"gallery_id\", \"share_fb_points\",\"share_tw_points\",\"type\",\"thumb_url\",\"fb_share_text\",\"order_number\",\"locked_description\") values "
                +
                sb.toString();
        DatabaseManager.getDatabase().execSQL(sql);
      }
    }
  }

  public List<MediaItem> getAllMedia() {

    // Returned empty rather than null when the database is missing or the query fails.
    final List<MediaItem> mediaItems = new ArrayList<>();
    try {
      if (DatabaseManager.getDatabase() != null) {
        final Cursor cursor =
            DatabaseManager.getDatabase().rawQuery("select * from media order by order_number asc", null);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            final MediaItem mediaItem = new MediaItem();
            // Position map shared by all three readers: 0 id, 1 unlock time, 2 title, 3
            // description, 4 url, 5 unlock points, 6 gallery id, 7 and 8 share points, 9 type, 10
            // thumb url, 11 share text, 12 fb share text, 13 order number, 14 locked description.
            // It must follow the media table's physical column order as returned by select *.
            mediaItem.setDescription(cursor.getString(3));
            mediaItem.setShareText(cursor.getString(11));
            mediaItem.setGalleryId(cursor.getInt(6));
            mediaItem.setId(cursor.getInt(0));
            mediaItem.setShareFBPoints(cursor.getInt(7));
            mediaItem.setShareTWPoints(cursor.getInt(8));
            mediaItem.setThumbUrl(cursor.getString(10));
            mediaItem.setTitle(cursor.getString(2));
            mediaItem.setType(cursor.getString(9));
            mediaItem.setUnlockPoints(cursor.getInt(5));
            mediaItem.setUnlockTime(cursor.getLong(1));
            mediaItem.setUrl(cursor.getString(4));
            mediaItem.setFbShareText(cursor.getString(12));
            mediaItem.setLockedDescription(cursor.getString(14));
            mediaItem.setOrderNumber(cursor.getInt(13));
            mediaItems.add(mediaItem);
          }
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get All Media failed");
    }
    return mediaItems;
  }

  public List<MediaItem> getMediaByGallery(final int galleryId, final String type) {

    // Empty when the gallery has no media, the database is missing or a query fails.
    final List<MediaItem> mediaItems = new ArrayList<>();
    final UnlockedResourceDao unlockedResourceDao = new UnlockedResourceDao();
    try {
      if (DatabaseManager.getDatabase() != null) {
        // The gallery id is concatenated into the SQL as a number. The type argument does not
        // filter rows here; it is used only in the new check below.
        final Cursor cursor = DatabaseManager.getDatabase()
            .rawQuery(
                "select * from media where gallery_id = "
                    + String.valueOf(galleryId)
                    +
                    " order by order_number asc",
                null);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            final MediaItem mediaItem = new MediaItem();
            mediaItem.setDescription(cursor.getString(3));
            mediaItem.setShareText(cursor.getString(11));
            mediaItem.setGalleryId(cursor.getInt(6));
            mediaItem.setId(cursor.getInt(0));
            mediaItem.setShareFBPoints(cursor.getInt(7));
            mediaItem.setShareTWPoints(cursor.getInt(8));
            mediaItem.setThumbUrl(cursor.getString(10));
            mediaItem.setTitle(cursor.getString(2));
            mediaItem.setType(cursor.getString(9));
            mediaItem.setUnlockPoints(cursor.getInt(5));
            mediaItem.setUnlockTime(cursor.getLong(1));
            mediaItem.setUrl(cursor.getString(4));
            mediaItem.setFbShareText(cursor.getString(12));
            mediaItem.setLockedDescription(cursor.getString(14));
            mediaItem.setOrderNumber(cursor.getInt(13));
            // The locked state is looked up with the row's own stored type (position 9), which
            // costs one extra query per row.
            mediaItem.setBlocked(this.isMediaBlocked(cursor.getInt(0), cursor.getString(9)));

            // Only unlocked media can be new, and the new check uses the caller's type rather than
            // the stored one. That adds a second query for each unlocked row.
            if (!mediaItem.getBlocked()) {
              mediaItem.setIsNew(
                  unlockedResourceDao.isResourceNew(mediaItem.getId(), type));
            } else {
              mediaItem.setIsNew(false);
            }

            // Drops media that are both locked and have zero unlock points. Example: locked with 0
            // points is skipped, locked with 20 points is kept, unlocked with 0 points is kept.
            if (!(mediaItem.getUnlockPoints() == 0 && mediaItem.getBlocked())) {
              mediaItems.add(mediaItem);
            }
          }
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get All Media failed");
    }
    return mediaItems;
  }

  public List<MediaItem> getUnlockedMedia(final String type) {

    final List<MediaItem> mediaItems = new ArrayList<>();
    final UnlockedResourceDao unlockedResourceDao = new UnlockedResourceDao();
    try {
      if (DatabaseManager.getDatabase() != null) {
        final Cursor cursor = DatabaseManager.getDatabase()
            .rawQuery(
                "select m.* from media m join unlocked_resources u on m.id = u.id_resource where u.resource_type = ?"
                    +
                    " order by m.order_number asc",
                new String[] {String.valueOf(type)});
        if (cursor != null) {
          while (cursor.moveToNext()) {
            final MediaItem mediaItem = new MediaItem();
            mediaItem.setDescription(cursor.getString(3));
            mediaItem.setShareText(cursor.getString(11));
            mediaItem.setGalleryId(cursor.getInt(6));
            mediaItem.setId(cursor.getInt(0));
            mediaItem.setShareFBPoints(cursor.getInt(7));
            mediaItem.setShareTWPoints(cursor.getInt(8));
            mediaItem.setThumbUrl(cursor.getString(10));
            mediaItem.setTitle(cursor.getString(2));
            mediaItem.setType(cursor.getString(9));
            mediaItem.setUnlockPoints(cursor.getInt(5));
            mediaItem.setUnlockTime(cursor.getLong(1));
            mediaItem.setUrl(cursor.getString(4));
            // Every row is unlocked by the way the join is built, so blocked is fixed to false.
            // The new flag still costs one query per row.
            mediaItem.setBlocked(false);
            mediaItem.setIsNew(
                unlockedResourceDao.isResourceNew(mediaItem.getId(), type));
            mediaItem.setFbShareText(cursor.getString(12));
            mediaItem.setLockedDescription(cursor.getString(14));
            mediaItem.setOrderNumber(cursor.getInt(13));

            mediaItems.add(mediaItem);
          }
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get All unlocked Media failed");
    }
    return mediaItems;
  }

  /**
   * Is media blocked boolean.
   *
   * @param id           the media id
   * @param resourceType the resource type
   *
   * @return true if the media is not in the unlocked resources
   */
  public Boolean isMediaBlocked(final int id, final String resourceType) {
    // Starts false, so a missing database or a failed query reports the media as not blocked.
    Boolean result = false;

    try {
      if (DatabaseManager.getDatabase() != null) {
        final Cursor cursor = DatabaseManager.getDatabase()
            .rawQuery("select * from unlocked_resources where id_resource = "
                + id +
                " and resource_type = ?", new String[] {String.valueOf(resourceType)});
        if (cursor != null) {
          cursor.moveToFirst();
          // Blocked exactly when no unlock row exists for this id and type. Only the row count
          // matters, not where the cursor was moved.
          result = cursor.getCount() > 0 ? false : true;
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get media blocked failed");
    }
    return result;
  }

  public int countVideos(final int[] mediaIds) {

    int result = 0;
    // Arrays.toString gives "[3, 8, 12]"; removing the spaces and brackets leaves "3,8,12" for the
    // IN list. An empty array leaves the list empty.
    final String query =
        "SELECT COUNT(*) FROM media m WHERE m.type == 'video' AND m.id IN ( "
            + Arrays.toString(mediaIds)
            .replaceAll(" ", "")
            .replaceAll("\\[", "")
            .replaceAll("\\]", "")
            +
            " )";

    try {
      final Cursor cursor = DatabaseManager.getDatabase().rawQuery(query, null);
      if (cursor != null) {
        cursor.moveToFirst();
        // COUNT(*) returns exactly one row, so the result is the number of matching videos, and 0
        // when no id matches.
        result = cursor.getCount() > 0 ? cursor.getInt(0) : 0;
      }
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get video number failed");
    }

    return result;
  }

  public int countPictures(final int[] mediaIds) {
    int result = 0;
    // Builds the IN list the same way as countVideos, but filters on the 'picture' type.
    final String query =
        "SELECT COUNT(*) FROM media m WHERE m.type == 'picture' AND m.id IN ( "
            + Arrays.toString(mediaIds)
            .replaceAll(" ", "")
            .replaceAll("\\[", "")
            .replaceAll("\\]", "")
            +
            " )";

    try {
      final Cursor cursor = DatabaseManager.getDatabase().rawQuery(query, null);
      if (cursor != null) {
        cursor.moveToFirst();
        // The single aggregate row holds the count of picture media among the given ids.
        result = cursor.getCount() > 0 ? cursor.getInt(0) : 0;
      }
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get video number failed");
    }

    return result;
  }

}
