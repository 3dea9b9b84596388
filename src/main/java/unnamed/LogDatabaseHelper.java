/*
 * Creates and upgrades a SQLite database that holds an accessories table and a log table. Each
 * create or upgrade is recorded as a row in the log. Creation reuses the upgrade path, so both
 * share one set of table steps.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LogDatabaseHelper extends SQLiteOpenHelper {
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // Passing 0 as the old version makes every step in onUpgrade run, so a new database gets
        // both tables. The 4 appears only in the logged message.
        onUpgrade(db, 0, 4);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Accessories (_id INTEGER PRIMARY KEY,acctype TEXT not null,accsn TEXT not null,accstatus INTEGER,accmodelid TEXT,accmcc TEXT,acctoken TEXT);");
        }
        if (oldVersion < 4) {
            // IF NOT EXISTS lets each step run again on a database that already has the table
            // without failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS Log ( time DATETIME, message TEXT)");
        }
        String message = "Database upgrade from " + oldVersion + " to " + newVersion;
        if (db != null) {
            db.execSQL("INSERT OR REPLACE INTO log (time, message) VALUES (strftime('%Y-%m-%d %H:%M:%f','now'), ?);", new String[]{message});
            // Keeps only the newest 1000 rows. Ordering by rowid descending with offset 1000 and
            // LIMIT -1 selects every older row. For example, with 1005 rows the five lowest rowids
            // are deleted. SQLite treats the table names log and Log as the same table.
            db.execSQL("DELETE FROM log WHERE rowid IN (SELECT rowid FROM log ORDER BY rowid DESC LIMIT 1000, -1);");
        }
    }

    public LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }
}
