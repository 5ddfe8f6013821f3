/*
 * Stores QR codes (a code and a score) in the qr_code table and keeps whether each was scanned in
 * unlocked_resources rows with resource_type "qr_code". Bulk loading uses either one multi-row
 * INSERT or per-row inserts inside a transaction, depending on useTransaction(). getAll reads each
 * qr_code row and copies its scanned flag from the matching unlocked resource, defaulting to
 * false. markScanned creates or updates that resource row, and resetScannedExcept clears the flag
 * on every other qr_code resource. Each method checks getDatabase() for null before touching its
 * table and does nothing to it when there is no database.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import com.talnoria.braccialettirossi.mobileapp.model.entities.QrCode;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QrCodeDao extends BaseDao {

    /**
     * getAll reads code and score by position 0 and 1 of "select *", so the table's first two
     * columns must be in this order.
     */
    public static final String[] columns = { "code", "score"};


    public QrCodeDao() {
        super();
    }

    /**
     * SQLite and cursor exceptions are only logged, so the caller cannot tell a failed insert from
     * a successful one.
     */
    public void insert(QrCode code) {
        int _code;
        int _score;

        _code = code.getCode();
        _score = code.getScore();

        ContentValues values = new ContentValues();
        values.put(columns[0], _code);
        values.put(columns[1], _score);

        try {
            if (databaseManager.getDatabase() != null) {
                databaseManager.getDatabase().insert("qr_code", null, values);
            }
        } catch (CursorIndexOutOfBoundsException | SQLiteException ex){
            AppLogger.log("BraccialettiRossiException", "Insert QRCode failed");
        }
    }

    /**
     * For codes (5,10) and (7,20) the non-transaction branch runs "insert into qr_code
     * ("code","score") values (5,10),(7,20) ". That execSQL is outside any try, so its
     * SQLiteException reaches the caller, and one bad row stops the whole batch.
     */
    public void insertAll(List<QrCode> list) {

        if(!useTransaction()) {
            if (databaseManager.getDatabase() != null && !list.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (QrCode q : list) {
                    // Both values are ints, so they are written unquoted.
                    sb.append("("+q.getCode()+","+q.getScore()+"),");
                }
                // Turns the trailing comma into a space; an empty list inserts nothing.
                sb.setCharAt(sb.length() - 1, ' ');
                String query = "insert into qr_code (\"code\",\"score\") values " + sb.toString();
                databaseManager.getDatabase().execSQL(query);
            }
        } else {
            if (databaseManager.getDatabase() != null) {
                // Each insert logs and swallows its own failure, so the transaction is still
                // marked successful and commits the rows that did go in.
                databaseManager.getDatabase().beginTransaction();
                for (QrCode q : list) {
                    insert(q);
                }
                databaseManager.getDatabase().setTransactionSuccessful();
                databaseManager.getDatabase().endTransaction();
            }
        }
    }

    /**
     * Loads the qr_code resources once, then scans that list for each row, so the cost grows with
     * rows times resources. Returns an empty list, never null, when there is no database or the
     * query fails.
     */
    public List<QrCode> getAll() {
    	QrCode qr;
    	List<QrCode> qrCodes = new ArrayList<>();
        UnlockedResourceDao unlockedResourceDao = new UnlockedResourceDao();
        List<UnlockedResource> unlockedResources = unlockedResourceDao.getUnlockedResources("qr_code");
        int resourceId;
        boolean scanned;

        try {
            if (databaseManager.getDatabase() != null) {
                Cursor cursor = databaseManager.getDatabase().rawQuery("select * from qr_code",null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        qr = new QrCode();
                        qr.setCode(cursor.getInt(0));
                        qr.setScore(cursor.getInt(1));
                        // Used when no unlocked resource has this code as its resource id.
                        qr.setScanned(false);

                        for(UnlockedResource unlockedQr : unlockedResources) {
                            resourceId = unlockedQr.getResourceId();
                            if(resourceId == qr.getCode()){
                                scanned = unlockedQr.getScanned();
                                qr.setScanned(scanned);
                                // If several resources share the id, the first one in the list
                                // decides.
                                break;
                            }
                        }

                    	qrCodes.add(qr);
                    }
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "Get All QRCode failed");
        }
        return qrCodes;
    }

    /**
     * For qrId 12 seen for the first time, inserts a resource row with id_resource 12, scanned
     * true and every other flag false. If a row already exists, only its scanned column is set, so
     * the answered and shared flags keep their values.
     */
    public void markScanned(int qrId) {
        UnlockedResource qr;
        UnlockedResourceDao unlockedResourceDao = new UnlockedResourceDao();

        qr = unlockedResourceDao.findUnlockedResource(qrId, "qr_code");
        if(qr == null) {
            ContentValues values = new ContentValues();
            values.put("id_resource", qrId);
            values.put("resource_type", "qr_code");
            values.put("is_new",false);
            values.put("answered",false);
            values.put("shared_FB",false);
            values.put("shared_TW",false);
            values.put("scanned",true);
            values.put("answered_correct",false);
            values.put("survey_answer_id","");
            try {
                if (databaseManager.getDatabase() != null) {
                    databaseManager.getDatabase().insert("unlocked_resources", null, values);
                }
            } catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
                AppLogger.log("BraccialettiRossiException", "Update QRCode Scanned Failed");
            }
        } else {
            //update
            ContentValues values = new ContentValues();
            values.put("scanned", true);

            try {
                if (databaseManager.getDatabase() != null) {
                    // qrId is an int, so the condition reads for example "resource_type =
                    // "qr_code" and id_resource = 12" and updates every row of that type and id.
                    databaseManager.getDatabase().update("unlocked_resources", values, "resource_type = \"qr_code\" and id_resource = " + qrId, null);
                }
            } catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
                AppLogger.log("BraccialettiRossiException", "Update QRCode Scanned failed");
            }
        }
    }

    /**
     * Arrays.toString on {3, 8} gives "[3, 8]", and stripping spaces and brackets leaves "3,8".
     * The update then sets scanned to false on every qr_code resource except 3 and 8. The listed
     * ids keep their current value and are not set to true.
     */
    public void resetScannedExcept(int[] ids) {
        try {
            ContentValues values = new ContentValues();
            boolean reset = false;
            values.put("scanned", reset);
            String strArray = Arrays.toString(ids).replaceAll(" ","").replaceAll("\\[","").replaceAll("\\]","");

            if (databaseManager.getDatabase() != null) {
                String strQuery = "resource_type = \"qr_code\" AND id_resource NOT IN (" + strArray + ")";
                databaseManager.getDatabase().update("unlocked_resources", values, strQuery, null);
            }
        }  catch (CursorIndexOutOfBoundsException | SQLiteException ex) {
            AppLogger.log("BraccialettiRossiException", "align scan with server failed");
        }
    }
}
