/*
 * Stores gallery rows and builds the gallery list shown for one media type, with each gallery's
 * locked state, new state and unlock price. Inserts follow two paths: per-row ContentValues inside
 * a transaction, or one multi-row insert when useTransaction() is false. getUnlockedGalleries
 * starts from getGalleries and runs one joined query over media and unlocked_resources to derive
 * per-media flags. For each gallery it then asks MediaDao.getMediaByGallery for that gallery's
 * media and folds both sources into the gallery's flags and its lowest positive unlock points. It
 * finally keeps only galleries in which not every attached media has an unlock time.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Gallery;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class GalleryDao extends BaseDao {

  //Table columns
  public static final String[] columns =
      {"id", "title", "thumbnail", "type", "order_number"};

  public void insertGallery(final Gallery gallery) {

    final ContentValues values = new ContentValues();
    values.put("id", gallery.getId());
    values.put("title", gallery.getTitle());
    values.put("thumbnail", gallery.getThumbnail());
    values.put("type", gallery.getType());
    values.put("order_number", gallery.getOrderNumber());

    // Failures are logged and swallowed, and the method returns normally whether or not the row
    // was written.
    try {
      if (DatabaseManager.getDatabase() != null) {
        DatabaseManager.getDatabase().insert("gallery", null, values);
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Insert Gallery failed");
    }
  }

  public void insertGalleries(final List<Gallery> galleries) {
    if (useTransaction()) {
      if (DatabaseManager.getDatabase() != null) {

        // Each insertGallery call catches its own failure, so one bad row is logged while the
        // other rows still commit with the transaction.
        DatabaseManager.getDatabase().beginTransaction();

        for (final Gallery gallery : galleries) {
          this.insertGallery(gallery);
        }

        // Marking the transaction successful before endTransaction is what makes it commit;
        // without it every row is rolled back.
        DatabaseManager.getDatabase().setTransactionSuccessful();
        DatabaseManager.getDatabase().endTransaction();
      }
    } else {
      if (DatabaseManager.getDatabase() != null && !galleries.isEmpty()) {
        final StringBuilder sb = new StringBuilder();
        for (final Gallery gallery : galleries) {
          // Text fields pass through sqlText, while id and order number are concatenated as plain
          // numbers.
          sb.append(
              "("
                  + gallery.getId()
                  + ","
                  + sqlText(gallery.getTitle())
                  + ","
                  + sqlText(gallery.getThumbnail())
                  + ","
                  + sqlText(gallery.getType())
                  + ","
                  + gallery.getOrderNumber()
                  +
                  "),");
        }
        // Replaces the last tuple's trailing comma; an empty list inserts nothing.
        sb.setCharAt(sb.length() - 1, ' ');
        final String sql =
            "insert into gallery (\"id\",\"title\",\"thumbnail\",\"type\",\"order_number\") values "
                + sb.toString();
        // Runs as a single statement, so any failing tuple aborts the whole batch, and the
        // exception is not caught here.
        DatabaseManager.getDatabase().execSQL(sql);
      }
    }
  }

  public List<Gallery> getGalleries(final String type) {

    // Returned empty, never null, when the database is missing or the query fails.
    final List<Gallery> galleryItems = new ArrayList<>();
    try {
      if (DatabaseManager.getDatabase() != null) {
        // The type is bound as a parameter, and String.valueOf turns a null type into the text
        // "null". Rows come sorted by order_number, so the list order is the display order.
        final Cursor cursor = DatabaseManager.getDatabase()
            .rawQuery("select * from gallery where type=? order by order_number asc",
                new String[] {String.valueOf(type)});
        if (cursor != null) {
          while (cursor.moveToNext()) {
            final Gallery gallery = new Gallery();
            gallery.setId(cursor.getInt(0));
            gallery.setTitle(cursor.getString(1));
            gallery.setThumbnail(cursor.getString(2));
            gallery.setType(cursor.getString(3));
            gallery.setOrderNumber(cursor.getInt(4));
            galleryItems.add(gallery);
          }
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    } catch (final CursorIndexOutOfBoundsException | SQLiteException ex) {
      AppLogger.log("BraccialettiRossiException", "Get All Gallery failed");
    }
    return galleryItems;
  }

  /**
   * Get unlocked galleries list.
   *
   * @param type the type
   *
   * @return the unlocked galleries
   */
  public List<Gallery> getUnlockedGalleries(final String type) {

    // Called before the database check; this is harmless because getGalleries itself returns an
    // empty list when the database is missing.
    final List<Gallery> galleries = this.getGalleries(type);
    // Remains null if the database is missing or a query throws before the result list is created.
    List<Gallery> unlockedGalleries = null;

    try {
      if (DatabaseManager.getDatabase() != null) {

        // Get all media of the selected type for all galleries with unlock_time, unlock points, is_new and id
        final String query =
            "SELECT ga.id,me.unlock_time,me.unlock_points,ur.is_new,me.id,ur.id_resource FROM media me LEFT JOIN unlocked_resources ur ON me.id = ur.id_resource AND ur.resource_type = ?"
                + " LEFT JOIN gallery ga ON ga.id = me.gallery_id WHERE me.type = ?"
                + " order by me.order_number asc";

        final Cursor cursor = DatabaseManager.getDatabase()
            .rawQuery(query, new String[] {String.valueOf(type), String.valueOf(type)});
        MediaItem[] automaticMedia = null;
        if (cursor != null) {
          // One slot per joined row. Because the joins are LEFT joins, a media with no unlock row
          // still yields a row, with its unlocked_resources columns empty.
          automaticMedia = new MediaItem[cursor.getCount()];
          int index = 0;
          while (cursor.moveToNext()) {

            automaticMedia[index] = new MediaItem();
            automaticMedia[index].setId(cursor.getInt(4));
            automaticMedia[index].setGalleryId(cursor.getInt(0));

            // The media is unlocked and new -> set as new media
            if (cursor.getInt(5) != 0 && cursor.getInt(3) == 1) {
              automaticMedia[index].setIsNew(true);
            }
            // The media is unlocked and old -> set as old media
            else if (cursor.getInt(5) != 0 && cursor.getInt(3) == 0) {
              automaticMedia[index].setIsNew(false);
            }
            // The media is locked -> set as old media
            else {
              automaticMedia[index].setIsNew(false);
            }

            // The media is locked
            if (cursor.getInt(5) == 0) {
              automaticMedia[index].setBlocked(true);
            } else {
              automaticMedia[index].setBlocked(false);
            }
            // The media has unlock points -> store the points
            if (cursor.getInt(2) >= 0) {
              automaticMedia[index].setUnlockPoints(cursor.getInt(2));
            } else {
              automaticMedia[index].setUnlockPoints(0);
            }

            index++;
          }
        }
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }

        // Cycle on all gallery
        for (final Gallery gallery : galleries) {
          // Sentinel meaning no positive price has been seen yet; if it survives both loops below,
          // it is replaced by 0.
          int pointsToUnlock = Integer.MAX_VALUE;
          gallery.setBlocked(true);
          gallery.setIsNew(false);

          // Each gallery triggers getMediaByGallery, which runs extra queries for every media row,
          // so the cost grows with the number of galleries times the number of media.
          final MediaDao mediaDao = new MediaDao();

          // Get all media assigned to selected gallery
          final List<MediaItem> mediaItemList = mediaDao.getMediaByGallery(gallery.getId(), type);

          // Check the lowest points to unlock all the media inside the selected gallery
          for (final MediaItem mediaItem : mediaItemList) {
            // Keeps the smallest positive unlock points, and zero-point entries never lower it.
            // Example: points 0, 50 and 30 give 30.
            pointsToUnlock = mediaItem.getUnlockPoints() <= pointsToUnlock &&
                mediaItem.getUnlockPoints() > 0 ? mediaItem.getUnlockPoints() : pointsToUnlock;
          }

          boolean isNew = false;
          boolean unlocked = false;

          // Cycle on all media
          for (int i = 0; i < automaticMedia.length; i++) {
            // Check if selected gallery has media to unlock
            if (gallery.getId() == automaticMedia[i].getGalleryId()) {

              // Set informations taken from automatic media
              gallery.addMedia(automaticMedia[i]);

              // Check if there is not another new media inside the same gallery
              if (automaticMedia[i].getIsNew() && !isNew) {
                // The local isNew only stops repeated setting; a single new media is enough to
                // make the gallery new.
                gallery.setIsNew(true);
                isNew = true;
              }

              // Check the lowest points to unlock all the media
              pointsToUnlock =
                  automaticMedia[i].getUnlockPoints() <= pointsToUnlock &&
                      automaticMedia[i].getUnlockPoints() > 0
                      ? automaticMedia[i].getUnlockPoints()
                      : pointsToUnlock;

              // Check if is not blocked
              if (!automaticMedia[i].getBlocked() && !unlocked) {
                // Any one unlocked media belonging to this gallery unlocks the whole gallery.
                gallery.setBlocked(false);
                unlocked = true;
              }
            }
          }
          // Check if points to unlock are modified
          if (pointsToUnlock != Integer.MAX_VALUE) {
            gallery.setPointsToUnlock(pointsToUnlock);
          } else {
            gallery.setPointsToUnlock(0);
          }
        }

        // Built only after every gallery's flags are set; galleries that are filtered out are
        // dropped from the result but not modified.
        unlockedGalleries = new ArrayList<>(galleries.size());
        for (final Gallery gallery : galleries) {
          int unlockedMedia = 0;

          // Check unlocked media in selected gallery
          for (final MediaItem media : gallery.getAllMedia()) {
            // Counts the attached media whose unlock time is set; a null unlock time counts as not
            // unlocked.
            unlockedMedia =
                media.getUnlockTime() != null
                    ?
                    unlockedMedia + 1 : unlockedMedia;
          }

          // Check if gallery have locked media
          if (unlockedMedia != gallery.getAllMedia().size()) {
            // A gallery is kept only when at least one attached media lacks an unlock time. A
            // gallery with no media gives 0 against a size of 0 and is dropped.
            unlockedGalleries.add(gallery);
          }
        }
      }
    } catch (final CursorIndexOutOfBoundsException exception) {
      AppLogger.log("BraccialettiRossiException", "Get Unlocked Gallery failed");
    } catch (final SQLiteException exception) {
      AppLogger.log("BraccialettiRossiException", "Get Unlocked Gallery failed");
    }
    return unlockedGalleries;
  }

}
