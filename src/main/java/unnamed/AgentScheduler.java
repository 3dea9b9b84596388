/*
 * Manages when the update job and the accessory-time job run, using DEVICE_PREFERENCE values and
 * the platform JobScheduler. Both jobs target NetworkJobService, and scheduling an id again
 * replaces its pending job. The accessory check time is derived from the heartbeat time in
 * AccessoryDb.markAccessoryChecked. rescheduleNext turns that time into a delayed ACCESSORY_TIME
 * job.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;

import com.sec.android.soagent.NetworkJobService;

/**
 * The other versions' agent schedule, on the main version's JobScheduler scheduling and
 * DEVICE_PREFERENCE settings. Its jobs run in NetworkJobService, whose task starts
 * com.sec.android.soagent.SOAgentService (the update job) or sends ACCESSORY_TIME to
 * com.sec.android.soagent.RegisterReceiver (the accessory-time job).
 * <ul>
 * <li>UPDATE_CHECKED: the update check (the device report, POST /api/v1/device) was answered by
 * the server; until then the agent service runs it. isEulaAgreed reads it.</li>
 * <li>ACCESSORY_CHECK_TIME: when the next accessory check (the heartbeat) is due; 0 is due.</li>
 * <li>DEVICE_HEARTBEAT_TIME (the main version's): the next scheduled time.</li>
 * </ul>
 */
public final class AgentScheduler {
    public static final int UPDATE_JOB_ID = 735001;
    public static final int ACCESSORY_TIME_JOB_ID = 735003;
    public static final String KEY_UPDATE_CHECKED = "UPDATE_CHECKED";
    public static final String KEY_ACCESSORY_CHECK_TIME = "ACCESSORY_CHECK_TIME";
    // 1209600000 ms is 14 days.
    public static final long ACCESSORY_CHECK_CYCLE = 1209600000L;

    private AgentScheduler() {
    }

    /** The server has the device's report (the update check was answered). */
    public static boolean isEulaAgreed(Context context) {
        // A missing key reads as false, so the check is treated as not answered yet.
        return AgreementSettings.prefs(context).getBoolean(KEY_UPDATE_CHECKED, false);
    }

    public static void markUpdateChecked(Context context) {
        AgreementSettings.prefs(context).edit().putBoolean(KEY_UPDATE_CHECKED, true).apply();
    }

    /** The report was answered, yet the device is not added: it is to be sent again. */
    public static boolean needsEulaRetry(Context context) {
        // This reads only DEVICE_ADD_COMPLETE; UPDATE_CHECKED is not consulted.
        return !AgreementSettings.isAddDeviceCompleted(context);
    }

    /** The update check is due again: the mark is cleared and the update job scheduled at once. */
    public static void scheduleUpdate(Context context) {
        // The mark is cleared before scheduling, so isEulaAgreed is false until markUpdateChecked
        // runs again.
        AgreementSettings.prefs(context).edit().putBoolean(KEY_UPDATE_CHECKED, false).apply();
        scheduleUpdate(context, 0L);
    }

    /** The agent service runs once the delay has passed and a network is up (replacing an earlier update job). */
    public static void scheduleUpdate(Context context, long delayMillis) {
        Logger.info("AgentScheduler", "Schedule update after " + delayMillis + " ms");
        AgreementSettings.scheduleJob(context, new JobInfo.Builder(UPDATE_JOB_ID,
                new ComponentName(context, NetworkJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(Math.max(0L, delayMillis)));
    }

    /** The main version's next heartbeat time (or the retry period the server asked for); 0 when none. */
    public static long getNextScheduledTime(Context context) {
        return AgreementSettings.prefs(context).getLong("DEVICE_HEARTBEAT_TIME", 0L);
    }

    public static boolean isAccessoryCheckDue(Context context) {
        // A missing time reads as 0, so a check that was never set is due immediately.
        return System.currentTimeMillis() >= AgreementSettings.prefs(context).getLong(KEY_ACCESSORY_CHECK_TIME, 0L);
    }

    /** The accessory check is due now. */
    public static void scheduleAccessoryCheck(Context context) {
        AgreementSettings.prefs(context).edit().putLong(KEY_ACCESSORY_CHECK_TIME, System.currentTimeMillis()).apply();
    }

    /** Pending accessories are sent by the main version's accessory job. */
    public static void scheduleAccessoryUpdate(Context context) {
        AgreementSettings.scheduleAccessoryJob(context);
    }

    /** While the next accessory check lies ahead, ACCESSORY_TIME is scheduled for it. */
    public static void rescheduleNext(Context context) {
        long delay = AgreementSettings.prefs(context).getLong(KEY_ACCESSORY_CHECK_TIME, 0L) - System.currentTimeMillis();
        // If the time is now or already past, nothing is scheduled; the check is then simply due.
        if (delay > 0L) {
            AgreementSettings.scheduleJob(context, new JobInfo.Builder(ACCESSORY_TIME_JOB_ID,
                    new ComponentName(context, NetworkJobService.class))
                    .setMinimumLatency(delay));
        }
    }
}
