/*
 * Gives the whole process one SQLite access object, built on a LogDatabaseHelper opened on
 * soagent.db at version 4. Callers get the shared instance from getInstance. They then read the
 * Accessories table with query, add rows with insertAccessory, or append entries to the log table
 * with insertLog, which caps its size. Each method asks the helper for a readable or writable
 * database on every call, and SQL failures are logged rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

public final class AccessoryDatabase implements DatabaseApi {

    public static volatile AccessoryDatabase INSTANCE;

    public Object dbHelper;

    public String logTag;

    public AccessoryDatabase(Object helper) {
        dbHelper = helper;
    }

    public AccessoryDatabase() {
    }

    public static AccessoryDatabase getInstance(Context context) {
        // Locking on the class keeps two threads from each creating a helper. INSTANCE is
        // volatile, so the unlocked read on return sees the assigned object.
        synchronized (AccessoryDatabase.class) {
            if (INSTANCE == null) {
                INSTANCE = new AccessoryDatabase(new LogDatabaseHelper(context, "soagent.db", null, 4));
            }
        }
        return INSTANCE;
    }

    public Cursor query(String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = ((LogDatabaseHelper)dbHelper).getReadableDatabase();
        Cursor cursor = null;

        if (db != null) {
            try {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("Accessories");
                // Passing null for the columns selects every column. The method returns null if
                // the database is unavailable or the query fails, so callers must check the
                // result.
                cursor = qb.query(db, null, selection, selectionArgs, null, null, null);
            } catch (SQLException e) {
                Logger.error("IIIIlIIlIIIlllIllIIl", "Failed to query. : " + e);
            }
        }

        return cursor;
    }

    public void setLogTag(String log) {
        logTag = "[605073][" + log + "] ";
    }
    
    public void insertLog(String message) {
    	
    	if(!TextUtils.isEmpty(message)) {
		    try {
		        SQLiteDatabase db = ((LogDatabaseHelper)dbHelper).getWritableDatabase();
		        if (db != null) {
		            db.execSQL("INSERT OR REPLACE INTO log ("
		                    + "time, message) "
		                    + "VALUES (strftime('%Y-%m-%d %H:%M:%f','now'), ?);"
		                    , new String[] {
		                            message});

		            // Keeps only the newest 1000 rows. The subquery skips the 1000 highest rowids
		            // and selects all the rest for deletion, because LIMIT -1 means no limit.
		            db.execSQL("DELETE FROM log WHERE rowid IN (SELECT rowid FROM log ORDER BY rowid DESC LIMIT 1000, -1);");
		        }
		    } catch (Exception e) {
		        Logger.error("IIIIlIIlIIIlllIllIIl", "Failed to insert log : " + e);
		    }
    	}
    }

    public void insertAccessory(ContentValues values) {
        SQLiteDatabase db = ((LogDatabaseHelper)dbHelper).getWritableDatabase();
        if (db != null) {
            try {
                // A row missing either acctype or accsn is dropped without a log entry.
                if (values.containsKey("acctype")
                        && values.containsKey("accsn")) {
                	db.insert("Accessories", null, values);
                }
            } catch (SQLException e) {
                Logger.warn("IIIIlIIlIIIlllIllIIl", "Failed to insert row. : " + e.getMessage());
            }
        }
    }
}
