/*
 * Wraps the shared preferences from AgreementSettings in typed getters and setters. Reads go
 * straight to the preferences with fixed defaults. Most writes are delegated to AgreementSettings
 * methods, which decide what is actually stored; only the DIR retry count is written here
 * directly.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The registration service's settings, kept in the main version's DEVICE_PREFERENCE:
 * DEVICE_HEARTBEAT_TIME, DEVICE_ADD_COMPLETE, POLLING_COUNT (failures for an empty mandatory field),
 * UN_RETRY_COUNT and UN_RETRY_THRESHOLD (unique number), and DIR_RETRY_COUNT (DIR_2001/DIR_2002).
 */
public final class Preferences {
    private Preferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return AgreementSettings.prefs(context);
    }

    /** DEVICE_PREFERENCE needs no setup; this loads it. */
    public static void init(Context context) {
        prefs(context);
    }

    public static long getHeartbeatTime(Context context) {
        return prefs(context).getLong("DEVICE_HEARTBEAT_TIME", 0L);
    }

    public static void setHeartbeatTime(Context context, long time) {
        // Goes through AgreementSettings.scheduleHeartbeat rather than a direct put;
        // getHeartbeatTime reads DEVICE_HEARTBEAT_TIME back with a default of 0.
        AgreementSettings.scheduleHeartbeat(context, time);
    }

    public static boolean isDeviceAdded(Context context) {
        return AgreementSettings.isAddDeviceCompleted(context);
    }

    public static int getRetryCount(Context context) {
        // 0 when no count has been stored.
        return prefs(context).getInt("POLLING_COUNT", 0);
    }

    public static void setRetryCount(Context context, int count) {
        AgreementSettings.setPollingCount(context, count);
    }

    public static int getDirRetryCount(Context context) {
        return prefs(context).getInt("DIR_RETRY_COUNT", 0);
    }

    public static void setDirRetryCount(Context context, int count) {
        // apply makes the new count visible to readers of these preferences at once, but writes it
        // to disk asynchronously.
        prefs(context).edit().putInt("DIR_RETRY_COUNT", count).apply();
    }

    public static int getUnRetryCount(Context context) {
        return prefs(context).getInt("UN_RETRY_COUNT", 0);
    }

    public static void setUnRetryCount(Context context, int count) {
        AgreementSettings.saveRetryCount(context, count);
    }

    public static int getUnRetryThreshold(Context context) {
        // Defaults to 3 when no threshold has been stored.
        return prefs(context).getInt("UN_RETRY_THRESHOLD", 3);
    }
}
