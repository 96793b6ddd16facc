/*
 * Stores remote-care requests in an SQLite file named per receipt number, in three tables (Apply,
 * Agreed, Refused) that share one column layout. insertRows turns a JSON array of requests into
 * rows with Status 0 and the current time as InTime. queryUnprocessed returns the Status 0 rows of
 * a table, oldest InTime first, as JSON objects. markProcessedById and markProcessedByUid move
 * matching rows from Status 0 to 1, which takes them out of later queries. The table name is
 * always a caller argument formatted straight into the SQL, so it has to be one of the three
 * created tables.
 */
package com.android.remotecare.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.telvezo.optialib.config.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestDatabase extends SQLiteOpenHelper {
    /**
     * The database file name is built from the receipt number, for example "A1" gives
     * "A1_reqs.db", with schema version 1.
     */
    private RequestDatabase(Context context, String receiptNumber) {
        super(context, receiptNumber + "_reqs.db", null, 1);
    }

    /**
     * Reads the current receipt number from AppPreferences, so switching receipt number opens a
     * different database file rather than sharing one.
     */
    public RequestDatabase(Context context) {
        this(context,
                AppPreferences.getInstance(context).getMyReceiptNumber());
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", "Apply"));
        database.execSQL(String.format("CREATE TABLE %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s NVARCHAR(20) NOT NULL, %4$s NVARCHAR(50), %5$s NVARCHAR(50), %6$s NVARCHAR(20), %7$s TINYINT NOT NULL DEFAULT 0, %8$s INTEGER, %9$s INTEGER, %10$s INTEGER);", new Object[] { "Apply", "ID", "TargetUid", "Nickname", "TargetGuid", "Telephone", "Status", "InTime", "Sharable", "Version" }));
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", "Agreed"));
        database.execSQL(String.format("CREATE TABLE %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s NVARCHAR(20) NOT NULL, %4$s NVARCHAR(50), %5$s NVARCHAR(50), %6$s NVARCHAR(20), %7$s TINYINT NOT NULL DEFAULT 0, %8$s INTEGER, %9$s INTEGER, %10$s INTEGER);", new Object[] { "Agreed", "ID", "TargetUid", "Nickname", "TargetGuid", "Telephone", "Status", "InTime", "Sharable", "Version" }));
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", "Refused"));
        database.execSQL(String.format("CREATE TABLE %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s NVARCHAR(20) NOT NULL, %4$s NVARCHAR(50), %5$s NVARCHAR(50), %6$s NVARCHAR(20), %7$s TINYINT NOT NULL DEFAULT 0, %8$s INTEGER, %9$s INTEGER, %10$s INTEGER);", new Object[] { "Refused", "ID", "TargetUid", "Nickname", "TargetGuid", "Telephone", "Status", "InTime", "Sharable", "Version" }));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Returns an empty array when no row is pending; Status and InTime are used for filtering and
     * ordering but are not copied into the returned objects.
     */
    public final JSONArray queryUnprocessed(String tblName) {
        JSONArray result = new JSONArray();
        // The status value is bound as the text "0"; SQLite compares it against the
        // integer-affinity Status column as the number 0.
        Cursor cursor = getReadableDatabase().rawQuery(String.format("select * from %1$s where %2$s=? order by %3$s", tblName, "Status", "InTime"), new String[] { String.valueOf(0) });
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                // Column positions are looked up once, before the row loop, and reused for every
                // row.
                int idIndex = cursor.getColumnIndex("ID");
                int targetUidIndex = cursor.getColumnIndex("TargetUid");
                int nicknameIndex = cursor.getColumnIndex("Nickname");
                int targetGuidIndex = cursor.getColumnIndex("TargetGuid");
                int telephoneIndex = cursor.getColumnIndex("Telephone");
                int sharableIndex = cursor.getColumnIndex("Sharable");
                int versionIndex = cursor.getColumnIndex("Version");
                int position = 0;
                while (position < count) {
                    // A position the cursor cannot move to is skipped without adding anything.
                    if (cursor.moveToPosition(position)) {
                        try {
                            JSONObject row = new JSONObject();
                            row.put("ID", cursor.getInt(idIndex));
                            row.put("TargetUid", cursor.getString(targetUidIndex));
                            row.put("Nickname", cursor.getString(nicknameIndex));
                            row.put("TargetGuid", cursor.getString(targetGuidIndex));
                            row.put("Telephone", cursor.getString(telephoneIndex));
                            // Sharable is returned as a string, so a stored 1 becomes "1", while
                            // ID and Version stay numbers.
                            row.put("Sharable", String.valueOf(cursor.getInt(sharableIndex)));
                            row.put("Version", cursor.getInt(versionIndex));
                            result.put(row);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    position += 1;
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * All rows go in as one transaction: a missing targetUid, nickName or targetGuid key, or an
     * entry that is not an object, throws, rolls back every row of the batch and returns false. An
     * empty array commits nothing and returns true.
     */
    public final boolean insertRows(String tblName, JSONArray reqs) {
        synchronized (tblName) {
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                int i = 0;
                while (i < reqs.length()) {
                    ContentValues values = new ContentValues();
                    JSONObject request = reqs.getJSONObject(i);
                    values.put("TargetUid", request.getString("targetUid"));
                    values.put("Nickname", request.getString("nickName"));
                    values.put("TargetGuid", request.getString("targetGuid"));
                    // Telephone is optional in the input and stored as an empty string when
                    // absent.
                    String telephone = "";
                    if (request.has("telephone")) {
                        telephone = request.getString("telephone");
                    }
                    values.put("Telephone", telephone);
                    // Sharable defaults to 0; the same variable is then reused for Version.
                    int value = 0;
                    if (request.has("sharable")) {
                        value = request.getInt("sharable");
                    }
                    values.put("Sharable", value);
                    // Version defaults to 29 when the request has no version key.
                    if (request.has("version")) {
                        value = request.getInt("version");
                    } else {
                        value = 29;
                    }
                    values.put("Version", value);
                    // InTime is the insertion time in milliseconds and is the ordering key in
                    // queryUnprocessed, so requests come back in arrival order.
                    values.put("InTime", System.currentTimeMillis());
                    database.insert(tblName, null, values);
                    i += 1;
                }
                // Marking success before returning lets the endTransaction call in finally commit;
                // on the exception path it is skipped and endTransaction rolls back.
                database.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Only a row still at Status 0 changes; an unknown id or a row already processed updates
     * nothing, and the method still returns true.
     */
    public final boolean markProcessedById(String tblName, int id) {
        synchronized (tblName) {
            SQLiteDatabase database = getReadableDatabase();
            try {
                // The second placeholder is reused for SET and WHERE; for table "Apply" and id 7
                // this runs UPDATE Apply SET Status=? WHERE ID=? AND Status=? with 1, 7, 0.
                database.execSQL(String.format("UPDATE %1$s SET %2$s=? WHERE %3$s=? AND %2$s=?", tblName, "Status", "ID"), new Object[] { Integer.valueOf(1), Integer.valueOf(id), Integer.valueOf(0) });
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Marks every pending row with this TargetUid at once, so duplicate requests from one target
     * are all cleared together.
     */
    public final boolean markProcessedByUid(String tblName, String targetUid) {
        synchronized (tblName) {
            SQLiteDatabase database = getReadableDatabase();
            try {
                database.execSQL(String.format("UPDATE %1$s SET %2$s=? WHERE %3$s=? AND %2$s=?", tblName, "Status", "TargetUid"), new Object[] { Integer.valueOf(1), targetUid, Integer.valueOf(0) });
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

}
