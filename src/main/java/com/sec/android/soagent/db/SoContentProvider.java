/*
 * Exposes the Accessories table of a shared SQLite database to other apps through the
 * ContentProvider interface. onCreate takes the database helper from the AccessoryDatabase
 * singleton. Each of query, insert, update and delete then opens a database from that helper and
 * works on the Accessories table whatever path the request URI has, and registers or sends change
 * notifications so observers see edits. SQL errors are logged and become a null cursor, a null URI
 * or a count of zero instead of propagating.
 */
package com.sec.android.soagent.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import unnamed.AccessoryDatabase;
import unnamed.LogDatabaseHelper;
import unnamed.Logger;

public class SoContentProvider extends ContentProvider {

    // constants
    public static final Uri accessoriesUri = Uri.parse("content://com.sec.android.soagent.provider.contentprovider/Accessories");
    static final String[] accessoryNames = new String[] { "PHONE COVER", "GEAR VR", "GEAR CIRCLE" };

    private LogDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Reuses the helper held by the AccessoryDatabase singleton, so this provider opens its
        // databases from the same helper as other users of that singleton; the other methods
        // depend on this having run first.
        dbHelper = (LogDatabaseHelper) AccessoryDatabase.getInstance(getContext()).dbHelper;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cursor = null;
        try {
            qb.setTables("Accessories");
            // Projection, selection, arguments and sort order pass straight through with no
            // grouping, so a null projection returns every column.
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

            if (cursor != null) {
                // Registers the cursor on the request URI so that later notifyChange calls from
                // insert, update or delete can reach its observers.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (SQLException e) {
            Logger.e("Failed to query. : " + uri);
            Logger.e(e);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "com.sec.android.soagentclient.provider.contentprovider/soagent";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri rowUri = null;
        try {
            ContentValues newValues;
            long rowId = -1;

            if (values == null) {
                newValues = new ContentValues();
            } else {
                // Copies the caller's values, and a null argument becomes an empty set, which then
                // fails the key check below.
                newValues = new ContentValues(values);
            }

            // A row needs both acctype and accsn; if either is missing, rowId stays -1 and nothing
            // is written.
            if (newValues.containsKey("acctype") &&
                newValues.containsKey("accsn")) {
                rowId = db.insert("Accessories", null, newValues);
            }

            // SQLite returns -1 on failure, so only a positive id counts; for example, id 5 yields
            // the Accessories URI ending in /5.
            if (rowId > 0) {
                rowUri = ContentUris.withAppendedId(accessoriesUri, rowId);
                getContext().getContentResolver().notifyChange(rowUri, null);
            } else {
                Logger.w("rowId invalidate");
            }
        } catch (SQLException e) {
            Logger.e("Failed to insert row. : " + uri);
            Logger.e(e);
        }
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        try {
            count = db.update("Accessories", values, where, whereArgs);
            // Notifies on the caller's URI even when no row matched and count is 0.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (SQLException e) {
            Logger.e("Failed to update row. : " + uri);
            Logger.e(e);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        try {
            // A null where clause removes every row and returns how many were deleted.
            count = db.delete("Accessories", where, whereArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (SQLException e) {
            Logger.e("Failed to delete row. : " + uri);
            Logger.e(e);
        }
        return count;
    }
}
