/*
 * Schedules and cancels one wakeup alarm that starts SOAgentService. Both methods build their
 * PendingIntent through alarmIntent from the same request code and intent. Scheduling again
 * therefore updates that one intent and replaces its alarm. Cancelling looks the intent up without
 * creating it.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sec.android.soagent.service.SOAgentService;

/**
 * The registration service's alarm (AlarmManager, RTC_WAKEUP): when it goes off,
 * com.sec.android.soagent.service.SOAgentService is started. One alarm at a time; a new one
 * replaces the pending one.
 */
public final class AlarmScheduler {
    /**
     * Scheduling and cancelling both use this code, and cancelAlarm finds the alarm's intent only
     * while they agree on it.
     */
    public static final int REQUEST_CODE = 735004;

    private AlarmScheduler() {
    }

    /**
     * Each call gives an equal intent and request code, so the system hands back the same
     * PendingIntent. FLAG_IMMUTABLE is always added to the caller's flags.
     */
    private static PendingIntent alarmIntent(Context context, int flags) {
        Intent intent = new Intent(context, SOAgentService.class);
        return PendingIntent.getService(context, REQUEST_CODE, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleAlarm(long delayMillis, Context context) {
        // A negative delay is clamped to zero, so the alarm fires at once. For example, -500 gives
        // now and 60000 gives now plus one minute. The log still prints the delay as passed.
        long triggerAt = System.currentTimeMillis() + Math.max(0L, delayMillis);
        Logger.info("AlarmScheduler", "Set alarm after " + delayMillis + " ms");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Back to no alarm: the pending one, if any, is cancelled. */
    public static void cancelAlarm(Context context) {
        // With FLAG_NO_CREATE the lookup returns null when no matching intent exists, so
        // cancelling with nothing scheduled does nothing.
        PendingIntent pending = alarmIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            // The PendingIntent itself is also cancelled, so a later NO_CREATE lookup returns
            // null.
            pending.cancel();
        }
    }
}
