/*
 * Holds the DEVICE_PREFERENCE settings, job ids and scheduling helpers used across the agent. It
 * also serves as the base for tasks whose execute delegates to runJob. Most helpers read or write
 * one preference key, and several pairs are aliases that write the same key. init must run before
 * AccessoryGate reports ready and before Logger is used.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyStoreException;

import com.sec.android.soagent.service.AccessoryJobService;
import com.sec.android.soagent.service.FallbackJobService;
import com.sec.android.soagent.service.PreCheckerJobService;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The task that CertJobService runs on its executor, and the static helpers around the
 * DEVICE_PREFERENCE settings and the agent's scheduled jobs.
 */
public abstract class AgreementSettings {
    public static final int PRE_CHECKER_JOB_ID = 100371;
    public static final int FALLBACK_JOB_ID = 286146;
    public static final int ADD_JOB_ID = 468007;
    public static final int ACCESSORY_JOB_ID = 468307;
    public static final int HEARTBEAT_JOB_ID = 543678;
    public static final int CELL_INFO_JOB_ID = 370621;

    /** The setting that points the agent at its server; unset, the address the code names. */
    public static final String SERVER_URL_PROPERTY = "soagent.server.url";
    /**
     * The system property is read once when the class loads, and serverUrl copies that value.
     */
    public static final String DEFAULT_SERVICE_URL = System.getProperty(SERVER_URL_PROPERTY, "https://api.service.example");
    public static final String serverUrl = DEFAULT_SERVICE_URL;

    public static final String[] devicePaths = {"/efs/FactoryApp/un", "/efs/FactoryApp/serial_no",
            "/efs/imei/un", "/efs/FactoryApp/unique_number"};
    public static final int maxRetries = 3;
    public static final DeviceInfoFunction ssKeyFunction = new DeviceInfoFunction(6);
    public static final DeviceInfoFunction agreementFunction = new DeviceInfoFunction(0);
    public static final FeatureFlag rootingFlag = new FeatureFlag(1);

    public static Context appContext;

    public void execute() throws KeyStoreException {
        // The base runJob does nothing, so a task does work only when a subclass overrides it.
        runJob();
    }

    public void runJob() throws KeyStoreException {
    }

    public static SharedPreferences prefs(Context context) {
        // Mode 0 is private to the app, and every helper here shares this one file.
        return context.getSharedPreferences("DEVICE_PREFERENCE", 0);
    }

    /** Runs in every user's process: the log front and the shared context. */
    public static void init(Context context) {
        // appContext is what AccessoryGate.isReady checks.
        appContext = context;
        Logger.init(context);
    }

    /** The owner's process: the device information keeps the application context. */
    public static void prepare(Context context) {
        DeviceProperties.getInstance(context);
    }

    public static boolean isAddDeviceCompleted(Context context) {
        return prefs(context).getBoolean("DEVICE_ADD_COMPLETE", false);
    }

    /** An added device goes on with its pre-check, which schedules the heartbeat. */
    public static void onAddDeviceCompleted(Context context) {
        schedulePreCheckerJob(context);
    }

    /** Until the device is added, the fallback job starts the pre-check should no boot broadcast come. */
    public static void onAddDeviceNotCompleted(Context context) {
        // The job waits at least one hour and needs a network; scheduling it again replaces the
        // pending one.
        scheduleJob(context, new JobInfo.Builder(FALLBACK_JOB_ID, new ComponentName(context, FallbackJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(TimeUnit.HOURS.toMillis(1)));
    }

    /** True once the server has taken the pre-add request. */
    public static boolean isDeviceRegistered(Context context) {
        return prefs(context).getBoolean("DEVICE_PRE_ADD_COMPLETE", false);
    }

    /** Falcon test mode keeps the stored heartbeat time out of use. */
    public static boolean isFalconEnabled(Context context) {
        return prefs(context).getBoolean("FALCON_ENABLE", false);
    }

    /** The user agreed to the privacy policy or the EULA; the progress markers are logged only then. */
    public static boolean isAgreed(Context context) {
        // Only Boolean.TRUE counts, so a null or non-Boolean answer means not agreed.
        return Boolean.TRUE.equals(agreementFunction.apply(context));
    }

    public static JobScheduler jobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static void scheduleJob(Context context, JobInfo.Builder builder) {
        jobScheduler(context).schedule(builder.build());
    }

    public static void cancelJob(Context context, int jobId) {
        jobScheduler(context).cancel(jobId);
    }

    public static void schedulePreCheckerJob(Context context) {
        scheduleJob(context, new JobInfo.Builder(PRE_CHECKER_JOB_ID, new ComponentName(context, PreCheckerJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY));
    }

    public static boolean isFallbackJobScheduled(Context context) {
        // The result is true only while the fallback job is still pending with the scheduler.
        return jobScheduler(context).getPendingJob(FALLBACK_JOB_ID) != null;
    }

    public static void cancelFallbackJob(Context context) {
        cancelJob(context, FALLBACK_JOB_ID);
    }

    /** Pending accessories are sent by the accessory job. */
    public static void scheduleAccessoryJob(Context context) {
        scheduleJob(context, new JobInfo.Builder(ACCESSORY_JOB_ID, new ComponentName(context, AccessoryJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setBackoffCriteria(TimeUnit.HOURS.toMillis(1), JobInfo.BACKOFF_POLICY_LINEAR));
    }

    public static void scheduleRetry(Context context) {
        // A retry simply re-schedules the accessory job, replacing any pending one.
        scheduleAccessoryJob(context);
    }

    /** Serials are stored and looked up trimmed and in capitals. */
    public static String formatSerial(String serial) {
        // A null serial throws here, since the value is trimmed without a null check.
        return serial.trim().toUpperCase(Locale.ROOT);
    }

    public static void saveAccessory(Context context, AccessoryInfo accessory) {
        ContentValues values = new ContentValues();
        values.put("acctype", accessory.type);
        values.put("accsn", formatSerial(accessory.serialNumber));
        values.put("accstatus", accessory.status);
        values.put("accmodelid", accessory.modelName);
        values.put("accmcc", accessory.mcc);
        // No token is written, so a new row starts without one.
        AccessoryDatabase.getInstance(context).insertAccessory(values);
    }

    /** An accessory from an Accessories row (acctype, accsn, accstatus, accmodelid, accmcc). */
    public static AccessoryInfo createAccessoryInfo(String type, String serial, int status, String modelId, String mcc) {
        AccessoryInfo accessory = new AccessoryInfo();
        accessory.type = type;
        // typeCode and type both take the row's type, and modelId takes the model value passed in.
        accessory.typeCode = type;
        accessory.serialNumber = serial;
        // A serial "AB12" gives the id "TWID:AB12".
        accessory.accessoryId = "TWID:" + serial;
        accessory.status = status;
        accessory.modelId = modelId;
        accessory.mcc = mcc;
        return accessory;
    }

    /** Writes an accessory's status and token back to its row. */
    public static void updateAccessory(Context context, AccessoryInfo accessory) {
        ContentValues values = new ContentValues();
        values.put("accstatus", accessory.status);
        values.put("acctoken", accessory.accessToken);
        ((LogDatabaseHelper) AccessoryDatabase.getInstance(context).dbHelper).getWritableDatabase().update("Accessories", values,
                "acctype = ? and accsn = ?", new String[]{accessory.type, accessory.serialNumber});
    }

    /** The server took the accessory: the state it answered becomes the status that is stored. */
    public static void persistAccessory(Context context, AccessoryInfo accessory) {
        // Whatever state the server answered overwrites the local status before the row is
        // written.
        accessory.status = accessory.state;
        updateAccessory(context, accessory);
    }

    public static String getSuppliedValue(Supplier supplier) {
        // This and the helpers below turn a null result into "" and any other value into its
        // toString.
        return valueOf(supplier.get());
    }

    public static String getDeviceString(Supplier supplier) {
        return valueOf(supplier.get());
    }

    public static String toCountryCode(Supplier supplier) {
        return valueOf(supplier.get());
    }

    public static Object getTelephonyTag(Supplier supplier) {
        return supplier.get();
    }

    public static String getDeviceValue(Function function, Context context) {
        return valueOf(function.apply(context));
    }

    public static String getTelephonyValue(BiFunction function, Context context, int slot) {
        return valueOf(function.apply(context, slot));
    }

    public static String getTelephonyValue(Function function, Context context) {
        return getDeviceValue(function, context);
    }

    public static Object getDataNetworkType(Context context) {
        return TelephonyUtils.DATA_NETWORK_TYPE.apply(context);
    }

    public static boolean isFeatureEnabled(Function function, Context context) {
        // Only Boolean.TRUE counts as enabled; null or any other value is false.
        return Boolean.TRUE.equals(function.apply(context));
    }

    public static boolean isSupported(Function function, Context context) {
        return isFeatureEnabled(function, context);
    }

    public static Boolean checkNetworkPolicy(Function function, Context context) {
        return isFeatureEnabled(function, context);
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    public static void saveRetryCount(Context context, int count) {
        // UN_RETRY_COUNT is separate from SECU_RETRY_COUNT and is not reset by resetRetryCount.
        prefs(context).edit().putInt("UN_RETRY_COUNT", count).apply();
    }

    public static void setSecuRetryCount(Context context, int count) {
        prefs(context).edit().putInt("SECU_RETRY_COUNT", count).apply();
    }

    public static void setRetryCount(Context context, int count) {
        // This is an alias that writes SECU_RETRY_COUNT.
        setSecuRetryCount(context, count);
    }

    public static void setPollingCount(Context context, int count) {
        prefs(context).edit().putInt("POLLING_COUNT", count).apply();
    }

    public static void resetRetryCount(Context context) {
        // Both counters are reset to 0 in a single apply.
        prefs(context).edit().putInt("SECU_RETRY_COUNT", 0).putInt("POLLING_COUNT", 0).apply();
    }

    public static void setErrorCode(Context context, String code) {
        prefs(context).edit().putString("ERROR_CODE", code).apply();
    }

    public static void recordError(Context context, String code) {
        // This is an alias of setErrorCode and writes ERROR_CODE.
        setErrorCode(context, code);
    }

    public static void setStatus(Context context, String status) {
        prefs(context).edit().putString("STATUS", status).apply();
    }

    /** Heartbeats go to the service URL the server gave, else to the server's base URL. */
    public static String getHeartbeatUrl(Context context) {
        // Without a stored URL, heartbeats use the same base address as serverUrl.
        return prefs(context).getString("DEVICE_HEARTBEAT_URL", DEFAULT_SERVICE_URL);
    }

    /** The key the server holds for a consumer id; both sides derive it from the id. */
    public static String consumerKeyFor(String consumerId) {
        // The key depends only on the id, so RegistrationClient can derive it without any stored
        // secret.
        return BaseApiClient.sha256Base64(consumerId);
    }

    /** A job's run may be the first thing in its process: the shared context and log are set first. */
    public static void startJob(Context context) {
        init(context);
    }

    /** The server no longer asks for cell info once the ticket is cleared. */
    public static void clearCellInfoTicket(Context context, long ticket) {
        // The given value is stored as the ticket, whatever it is.
        prefs(context).edit().putLong("CELLINFO_TICKET", ticket).apply();
    }

    /** The time at which the next heartbeat is due. */
    public static void scheduleHeartbeat(Context context, long time) {
        // This is the time AgentScheduler.getNextScheduledTime returns and
        // AccessoryDb.markAccessoryChecked uses for the next accessory check.
        prefs(context).edit().putLong("DEVICE_HEARTBEAT_TIME", time).apply();
    }

    public static void setNextCheckTime(Context context, long time) {
        // This is an alias of scheduleHeartbeat and writes DEVICE_HEARTBEAT_TIME.
        scheduleHeartbeat(context, time);
    }
}
