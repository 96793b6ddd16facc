/*
 * Base for providers that each keep one table in a database file named after it. onCreate only
 * builds the helper; the file is opened and the table created on first access. query, insert,
 * delete and update act on the whole table whatever the uri's path. Each write then notifies the
 * uri it came through, and query cursors watch that uri, so loaders on it reload.
 */
package jp.co.telvezo.optialib;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A content provider over one SQLite table, kept in its own database file. Every change is
 * notified on the uri it was made through, and cursors watch that uri.
 */
abstract class TableProvider extends ContentProvider {
    private final String table;
    private final String columns;
    /**
     * Set in onCreate, which Android calls before any query or write.
     */
    private SQLiteOpenHelper helper;

    TableProvider(String table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the database, so provider startup stays cheap.
        helper = new SQLiteOpenHelper(getContext(), table + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs once, when the file is first created.
                db.execSQL("CREATE TABLE " + table + " (" + columns + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is used only for notification; the same table is queried for any uri.
        Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the uri it was queried through, so notifyChange on that uri triggers
        // a reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same directory type, named after the table.
        return "vnd.android.cursor.dir/" + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the insert fails.
        long id = helper.getWritableDatabase().insert(table, null, values);
        // Observers are notified even when the insert failed.
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row and returns how many were removed.
        int count = helper.getWritableDatabase().delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed, which may be 0; observers are notified either way.
        int count = helper.getWritableDatabase().update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
