/*
 * Reads and writes Accessory objects in the Accessories table through AccessoryDatabase. Rows are
 * keyed by type and serial: find and saveAccessory look them up by that pair, and fromRow maps a
 * row back. The class also decides which accessories need sending and stores when the next
 * accessory check is due.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The other versions' accessory store, over the main version's Accessories table in soagent.db
 * (AccessoryDatabase / LogDatabaseHelper).
 */
public final class AccessoryDb {
    private AccessoryDb() {
    }

    /** True while any stored accessory is not registered (status 0 or 2). */
    public static boolean needsRegistration(Context context) {
        // Rows with a NULL status are counted as unregistered too.
        try (Cursor cursor = AccessoryDatabase.getInstance(context).query("accstatus IS NULL OR accstatus != ?",
                new String[]{String.valueOf(Accessory.STATUS_REGISTERED)})) {
            // A null cursor is treated as no pending rows.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public static ArrayList<Accessory> getAccessories(Context context) {
        ArrayList<Accessory> accessories = new ArrayList<>();
        // A null selection returns every row; with no rows the result is an empty list.
        try (Cursor cursor = AccessoryDatabase.getInstance(context).query(null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                accessories.add(fromRow(cursor));
            }
        }
        return accessories;
    }

    /**
     * True for an accessory with a valid serial that is not stored yet, or whose model or MCC
     * differ from the stored row; a known, unchanged one is left alone.
     */
    public static boolean isAccessoryChanged(Context context, Accessory accessory) {
        // Invalid serials are never reported as changed, so they are never saved through this
        // path.
        if (!accessory.hasValidSerial()) {
            Logger.error("AccessoryDb", "Serial number is empty");
            return false;
        }
        Accessory stored = find(context, accessory);
        // Only the model and MCC are compared; a change in token or status alone does not count as
        // a change.
        return stored == null || !TextUtils.equals(stored.getModelName(), accessory.getModelName())
                || !TextUtils.equals(stored.getMcc(), accessory.getMcc());
    }

    /** Updates the row of the accessory's type and serial, or inserts it. */
    public static void saveAccessory(Context context, Accessory accessory) {
        ContentValues values = new ContentValues();
        values.put("accstatus", accessory.getStatus());
        values.put("accmodelid", accessory.getModelName());
        values.put("accmcc", accessory.getMcc());
        values.put("acctoken", accessory.getToken());
        AccessoryDatabase database = AccessoryDatabase.getInstance(context);
        // An existing row keeps its type and serial; only status, model, MCC and token are
        // rewritten.
        if (find(context, accessory) != null) {
            ((LogDatabaseHelper) database.dbHelper).getWritableDatabase().update("Accessories", values,
                    "acctype = ? and accsn = ?", new String[]{accessory.getType(), accessory.getSerialNumber()});
        } else {
            values.put("acctype", accessory.getType());
            values.put("accsn", accessory.getSerialNumber());
            // Only a new row gets the key columns, which makes this pair the key later updates
            // match on.
            database.insertAccessory(values);
        }
        database.insertLog("AccessoryDb - save accessory : " + accessory.getType() + " " + accessory.getSerialNumber()
                + " status " + accessory.getStatus());
    }

    /**
     * The accessory check is done: the next one is due when the next heartbeat is, or in 14 days
     * when that time is not ahead.
     */
    public static void markAccessoryChecked(Context context) {
        // For example, if now is 1000 and the stored heartbeat time is 500, the check is set to
        // 1000 + 1209600000. If the heartbeat time were 5000, it would be 5000.
        long now = System.currentTimeMillis();
        long next = AgentScheduler.getNextScheduledTime(context);
        AgreementSettings.prefs(context).edit()
                .putLong(AgentScheduler.KEY_ACCESSORY_CHECK_TIME, next > now ? next : now + AgentScheduler.ACCESSORY_CHECK_CYCLE)
                .apply();
    }

    private static Accessory find(Context context, Accessory accessory) {
        try (Cursor cursor = AccessoryDatabase.getInstance(context).query("acctype = ? and accsn = ?",
                new String[]{accessory.getType(), accessory.getSerialNumber()})) {
            // Only the first matching row is used.
            return cursor != null && cursor.moveToFirst() ? fromRow(cursor) : null;
        }
    }

    private static Accessory fromRow(Cursor cursor) {
        Accessory accessory = new Accessory();
        // A missing column throws from getColumnIndexOrThrow; null values become defaults through
        // the setters.
        accessory.setType(cursor.getString(cursor.getColumnIndexOrThrow("acctype")));
        accessory.setSerialNumber(cursor.getString(cursor.getColumnIndexOrThrow("accsn")));
        accessory.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("accstatus")));
        accessory.setModelName(cursor.getString(cursor.getColumnIndexOrThrow("accmodelid")));
        accessory.setMcc(cursor.getString(cursor.getColumnIndexOrThrow("accmcc")));
        accessory.setToken(cursor.getString(cursor.getColumnIndexOrThrow("acctoken")));
        return accessory;
    }
}
