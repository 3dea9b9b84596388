/*
 * Drives broadcasts, service starts, alarms and jobs through the host.Device helpers, then checks
 * what ServerStandIn recorded, plus the preferences, Accessories rows, pending jobs and alarms
 * left behind. holdDevice runs before each test. It gives every test a provisioned device with the
 * EULA agreed, an operator, an IMEI, a build property and a unique-number file. forgetDevice
 * deletes the file and undoes refusals and schedule changes, so the next test sees the server as
 * it was. The field seen is a cursor into the server's received list. Each sent() call returns and
 * consumes only the exchanges made since the previous call.
 */
package com.sec.android.soagent;

import static host.Device.app;
import static host.Device.broadcast;
import static host.Device.jobs;
import static host.Device.log;
import static host.Device.prefs;
import static host.Device.rows;
import static host.Device.runJob;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sec.android.soagent.db.SoContentProvider;

import host.AgentTest;
import host.Device;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import server.ServerStandIn;
import unnamed.AgentScheduler;
import unnamed.AgreementSettings;
import unnamed.NetworkJobScheduler;

/** The other versions' receivers, services and provider, on the main version's storage and scheduling. */
public class OtherVersionsTest extends AgentTest {
    /**
     * The unique-number file is the first entry of AgreementSettings.devicePaths. Tests that
     * delete it show that registration sends nothing without it.
     */
    static final File UN_FILE = new File(AgreementSettings.devicePaths[0]);
    /**
     * Both constants are the upper-case forms of the lower-case values written to the file and put
     * in the cover intent. The assertions therefore expect serials to be upper-cased before they
     * are stored or sent.
     */
    static final String UN = "R28M1234ABC", COVER = "CV998877";
    static final long HOUR = 3600000L;
    static final int UPDATE = AgentScheduler.UPDATE_JOB_ID, ACC_TIME = AgentScheduler.ACCESSORY_TIME_JOB_ID, NET = NetworkJobScheduler.JOB_ID;
    static final Class<?> REGISTRATION = com.sec.android.soagent.service.SOAgentService.class;
    static final String DEVICE = "POST /api/v1/device ", HEARTBEAT = "PUT /api/v1/device/heartbeat ", ACCESSORY = "POST /api/v1/accessory ";

    final ServerStandIn server = Device.server();
    /**
     * Starts at the server's current count, so exchanges made before this test instance existed
     * are never reported by sent().
     */
    int seen = server.received().size();

    @Before
    public void holdDevice() throws IOException {
        // device_provisioned is written to the global table and samsung_eula_agree to the system
        // table. The first argument of setting() picks the table.
        setting(true, "device_provisioned", 1);
        setting(false, "samsung_eula_agree", 1);
        shadowOf(telephony()).setNetworkOperator("45005");
        shadowOf(telephony()).setImei(0, "356789012345678");
        ShadowSystemProperties.override("ro.build.PDA", "G991NKSU1");
        holdUniqueNumber();
    }

    @After
    public void forgetDevice() {
        UN_FILE.delete();
        // Undoes server.refuse and setSchedule calls made by a test, so a failed or refusing test
        // cannot leak into the next one.
        server.allow(UN);
        server.allow(COVER);
        server.setSchedule(14, "02:00", "04:00");
    }

    static void holdUniqueNumber() throws IOException {
        UN_FILE.getParentFile().mkdirs();
        // The content is lower case, while requests and refusals are keyed by the upper-case UN.
        Files.write(UN_FILE.toPath(), "r28m1234abc".getBytes());
    }

    static TelephonyManager telephony() { return (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE); }

    static void setting(boolean global, String name, int value) {
        if (global) Settings.Global.putInt(app().getContentResolver(), name, value);
        else Settings.System.putInt(app().getContentResolver(), name, value);
    }

    /** What the server stand-in received since the last call, as "METHOD path status". */
    List<String> sent() {
        List<String> out = new ArrayList<>();
        // The sublist runs from the cursor to the current size. If nothing new arrived, the result
        // is an empty list.
        for (ServerStandIn.Exchange e : server.received().subList(seen, server.received().size())) out.add(e.method + " " + e.path + " " + e.status);
        // Moving the cursor by the number returned means a second call with no new traffic returns
        // an empty list.
        seen += out.size();
        return out;
    }

    static void start(Class<?> service) {
        app().startService(new Intent(app(), service));
        // startService only queues the intent. runStartedServices runs it, so requests and
        // preferences are in place before the next assertion.
        Device.runStartedServices();
    }

    /** The update check was answered; the next accessory check is due in an hour. */
    static void checked() { prefs().edit().putBoolean("UPDATE_CHECKED", true).putLong("ACCESSORY_CHECK_TIME", System.currentTimeMillis() + HOUR).commit(); }
    /**
     * A negative argument makes the heartbeat already due. For example, -1000 puts it one second
     * in the past.
     */
    static void heartbeatIn(long ms) { prefs().edit().putLong("DEVICE_HEARTBEAT_TIME", System.currentTimeMillis() + ms).commit(); }
    /**
     * Returns the milliseconds left, which is negative when overdue. When nothing is stored it
     * returns roughly minus the current time.
     */
    static long heartbeatIn() { return prefs().getLong("DEVICE_HEARTBEAT_TIME", 0) - System.currentTimeMillis(); }
    /**
     * getPendingJob returns null for an absent job, so this throws. Tests that expect no job check
     * for null directly instead.
     */
    static long latency(int jobId) { return jobs().getPendingJob(jobId).getMinLatencyMillis(); }
    static ShadowAlarmManager alarms() { return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)); }

    /** The one pending alarm, which starts the registration service, goes off in about this many ms. */
    static long alarmIn() {
        // Requiring exactly one alarm makes a run that leaves a stale alarm behind fail here,
        // instead of this method silently reading the first one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The pending intent's saved intent names the target component, which proves the alarm
        // restarts the registration service.
        assertEquals(REGISTRATION.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Measured from this test's clock reading, so callers compare it with assertNear rather
        // than assertEquals.
        return alarm.getTriggerAtMs() - System.currentTimeMillis();
    }

    /**
     * The tolerance is one minute. For example, an expected 3600000 against an actual 3599200
     * differs by 800 and passes, while a five-minute delay against an hour fails.
     */
    static void assertNear(long expected, long actual) { assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 60000L); }
    static Intent cover() { return new Intent("com.samsung.android.intent.action.COVER_ATTACHED").putExtra("serialNumber", "cv998877"); }

    static Intent wizard(int eula, String serial, String model) {
        return new Intent("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE").putExtra("eula_agree", eula)
                .putExtra("type", "EARBUDS").putExtra("serialNumber", serial).putExtra("modelName", model);
    }

    static Intent network(DetailedState state) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == DetailedState.CONNECTED));
    }

    @Test
    public void coverReachesTheOldReceiverWhichStoresItAndTheAgentServiceRegistersIt() {
        // checked() stops the service's own update and accessory work from sending anything here,
        // so only the accessory POST shows up in sent().
        checked();
        broadcast(cover());
        // The row is first saved with status 0. After the 200 answer it is rewritten to status 1
        // with the token the server issued for the TWID-prefixed serial.
        assertTrue(log().contains("AccessoryDb - save accessory : PHONE COVER " + COVER + " status 0"));
        assertEquals(List.of(ACCESSORY + 200), sent());
        assertEquals(1, rows("Accessories").size());
        assertTrue(rows("Accessories").get(0).endsWith("accstatus=1 | accmodelid= | accmcc= | acctoken=" + server.tokenOf("TWID:" + COVER)));
    }

    @Test
    public void bootWaitsFiveMinutesOnAFreshDeviceAndForTheNextHeartbeatOnACheckedOne() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // On a device never checked, boot schedules the update job five minutes out and schedules
        // no accessory-time job.
        assertEquals(300000L, latency(UPDATE));
        assertNull(jobs().getPendingJob(ACC_TIME));
        checked();
        heartbeatIn(HOUR);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Once checked with a heartbeat an hour ahead, both jobs wait for the heartbeat instead of
        // the five minutes.
        assertNear(HOUR, latency(UPDATE));
        assertNear(HOUR, latency(ACC_TIME));
        heartbeatIn(-HOUR);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // An overdue heartbeat falls back to the five-minute delay.
        assertEquals(300000L, latency(UPDATE));
    }

    @Test
    public void setupWizardAccessoryIsSavedOnlyWithEulaAndASerialAndWhenNewOrChanged() {
        checked();
        // Two broadcasts are refused before anything is stored: one has no EULA agreement, and one
        // has a serial that is only the TWID: prefix.
        broadcast(wizard(0, "ab12cd34", "M1"));
        broadcast(wizard(1, "TWID:", "M1"));
        assertTrue(rows("Accessories").isEmpty());
        broadcast(wizard(1, "ab12cd34", "M1"));
        // Repeating the same serial and model stores nothing new. Changing the model from M1 to M2
        // saves again, so the save log appears twice and two POSTs go out.
        broadcast(wizard(1, "ab12cd34", "M1"));
        broadcast(wizard(1, "ab12cd34", "M2"));
        assertEquals(2, log().stream().filter("AccessoryDb - save accessory : EARBUDS AB12CD34 status 0"::equals).count());
        // The model change rewrites the existing row rather than adding one, so get(0) shows M2.
        assertTrue(rows("Accessories").get(0).contains("accstatus=1 | accmodelid=M2"));
        assertEquals(List.of(ACCESSORY + 200, ACCESSORY + 200), sent());
    }

    @Test
    public void fotaAgreedReportsAgainUntilAddedAndSoftwareUpdateSendsTheReport() {
        Intent agreed = new Intent("com.sec.android.diagmon.intent.FOTA_AGREED");
        // With UPDATE_CHECKED unset, FOTA_AGREED schedules nothing.
        broadcast(agreed);
        assertNull(jobs().getPendingJob(UPDATE));
        prefs().edit().putBoolean("UPDATE_CHECKED", true).commit();
        // With UPDATE_CHECKED true and the device not yet added, the broadcast clears the flag and
        // schedules the update job one second out.
        broadcast(agreed);
        assertFalse(prefs().getBoolean("UPDATE_CHECKED", true));
        assertEquals(1000L, latency(UPDATE));
        // SOFTWARE_UPDATE sends the device report itself and sets both UPDATE_CHECKED and
        // DEVICE_ADD_COMPLETE.
        broadcast(new Intent("sec.fota.action.SOFTWARE_UPDATE"));
        assertEquals(DEVICE + 200, sent().get(0));
        assertTrue(prefs().getBoolean("UPDATE_CHECKED", false) && prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        // Cancelling first means the null check below sees only what the third broadcast would
        // schedule. Once the device is added, FOTA_AGREED schedules nothing.
        jobs().cancelAll();
        broadcast(agreed);
        assertNull(jobs().getPendingJob(UPDATE));
    }

    @Test
    public void connectedNetworkStartsTheAgentServiceThenSchedulesTheAccessoryTimeJobWhichSendsTheCheck() {
        // A disconnected network triggers no requests.
        broadcast(network(DetailedState.DISCONNECTED));
        assertTrue(sent().isEmpty());
        // The first connected broadcast adds the device and sends a heartbeat, but does not yet
        // schedule the accessory-time job.
        broadcast(network(DetailedState.CONNECTED));
        assertEquals(List.of(DEVICE + 200, HEARTBEAT + 200), sent());
        assertNull(jobs().getPendingJob(ACC_TIME));
        // A second connected broadcast sends nothing. It leaves the accessory-time job in place
        // for runJob below.
        broadcast(network(DetailedState.CONNECTED));
        assertTrue(sent().isEmpty());
        // Running the accessory-time job sends the heartbeat again and leaves the accessory job
        // pending.
        runJob(ACC_TIME);
        assertEquals(List.of(HEARTBEAT + 200), sent());
        assertNotNull(jobs().getPendingJob(AgreementSettings.ACCESSORY_JOB_ID));
    }

    @Test
    public void agentServiceReportsChecksAndSchedulesTheNextUpdate() {
        // A started service adds the device and heartbeats. It then stores the heartbeat time as
        // the next accessory check and delays the update job until about that time.
        start(SOAgentService.class);
        assertEquals(List.of(DEVICE + 200, HEARTBEAT + 200), sent());
        assertTrue(prefs().getBoolean("UPDATE_CHECKED", false));
        assertEquals(prefs().getLong("DEVICE_HEARTBEAT_TIME", 0), prefs().getLong("ACCESSORY_CHECK_TIME", -1));
        assertNear(heartbeatIn(), latency(UPDATE));
    }

    @Test
    public void heartbeatTimeAlreadyDueWhenAnsweredWaitsADayForTheUpdateAndTwoWeeksForTheNextHeartbeat() {
        // With the server schedule emptied, the heartbeat time returned is already due. The update
        // job then waits a full day instead of for the heartbeat.
        server.setSchedule(0, "", "");
        prefs().edit().putLong("ACCESSORY_CHECK_TIME", System.currentTimeMillis() + HOUR).commit();
        start(SOAgentService.class);
        assertEquals(86400000L, latency(UPDATE));
        // Clearing the preferences makes registration start from scratch. Its alarm and network
        // job are then set about fourteen days out.
        prefs().edit().clear().commit();
        start(REGISTRATION);
        assertNear(14 * 24 * HOUR, alarmIn());
        assertNear(14 * 24 * HOUR, latency(NET));
    }

    @Test
    public void agentServiceWaitsForSetupEulaAndNetwork() {
        // Each condition is broken in turn, with the other two restored: not provisioned, EULA
        // withdrawn, then no active network. None of the three runs sends or schedules anything.
        setting(true, "device_provisioned", 0);
        start(SOAgentService.class);
        setting(true, "device_provisioned", 1);
        setting(false, "samsung_eula_agree", 0);
        start(SOAgentService.class);
        setting(false, "samsung_eula_agree", 1);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(SOAgentService.class);
        assertTrue(sent().isEmpty());
        assertNull(jobs().getPendingJob(UPDATE));
    }

    @Test
    public void reportIsMarkedOnlyWhenAnsweredAndAnAuthErrorIsRetriedOnceThenReported() throws IOException {
        // Without the unique-number file no request goes out and UPDATE_CHECKED stays false. The
        // update job retries a day later.
        UN_FILE.delete();
        start(SOAgentService.class);
        assertTrue(sent().isEmpty());
        assertFalse(prefs().getBoolean("UPDATE_CHECKED", false));
        assertEquals(86400000L, latency(UPDATE));
        holdUniqueNumber();
        // Two auth errors are queued. The first is retried once, and the second ends the run with
        // HTTP_UNAUTHORIZED stored and the server's response logged.
        server.queueError("AUTH_2001");
        server.queueError("AUTH_2100");
        start(SOAgentService.class);
        assertEquals(List.of(DEVICE + 401, DEVICE + 401), sent());
        assertFalse(prefs().getBoolean("UPDATE_CHECKED", false));
        assertEquals("HTTP_UNAUTHORIZED", prefs().getString("ERROR_CODE", ""));
        assertTrue(log().stream().anyMatch(m -> m.startsWith("ResponseResult{status=401, code=AUTH_2100")));
        // A single queued auth error is retried once. The retry succeeds, and the heartbeat
        // follows in the same run.
        server.queueError("AUTH_2001");
        start(SOAgentService.class);
        assertEquals(List.of(DEVICE + 401, DEVICE + 200, HEARTBEAT + 200), sent());
    }

    @Test
    public void refusedAccessoryIsMarkedFailedAndSentAgainWithOneAuthRetryOnTheNextRun() {
        checked();
        // A refused accessory gets a 403. Its row is marked status 2 and HTTP_FORBIDDEN is stored.
        server.refuse(COVER);
        broadcast(cover());
        assertEquals(List.of(ACCESSORY + 403), sent());
        assertTrue(rows("Accessories").get(0).contains("accstatus=2"));
        assertEquals("HTTP_FORBIDDEN", prefs().getString("ERROR_CODE", ""));
        // On the next service run the failed row is sent again. One auth error is retried, and the
        // 200 answer sets the row back to status 1.
        server.allow(COVER);
        server.queueError("AUTH_2001");
        start(SOAgentService.class);
        assertEquals(List.of(ACCESSORY + 401, ACCESSORY + 200), sent());
        assertTrue(rows("Accessories").get(0).contains("accstatus=1"));
    }

    @Test
    public void statusBroadcastIsLoggedOnlyWhileTheAgentServiceRuns() {
        // The service is created but never started. The two log checks show the status broadcast
        // is logged between create and destroy and not after.
        ServiceController<SOAgentService> service = Robolectric.buildService(SOAgentService.class).create();
        broadcast(new Intent("com.sec.intent.action.SYSSCOPESTATUS").putExtra("status", "scanned"));
        service.destroy();
        broadcast(new Intent("com.sec.intent.action.SYSSCOPESTATUS").putExtra("status", "late"));
        assertTrue(log().contains("SysScope status : status=scanned"));
        assertFalse(log().contains("SysScope status : status=late"));
    }

    @Test
    public void registrationServiceAddsTheDeviceThenHeartbeatsWhenItsAlarmGoesOff() {
        // The first registration run only adds the device. It then sets both the network job and
        // the alarm for the next heartbeat time.
        start(REGISTRATION);
        assertEquals(List.of(DEVICE + 200), sent());
        assertTrue(prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        assertNear(heartbeatIn(), latency(NET));
        assertNear(heartbeatIn(), alarmIn());
        // A second run before the heartbeat is due sends nothing.
        start(REGISTRATION);
        assertTrue(sent().isEmpty());
        heartbeatIn(-1000);
        // Firing the alarm restarts the registration service, which is why runStartedServices
        // follows. With the heartbeat overdue it sends one heartbeat and leaves a single alarm for
        // the next one.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Device.runStartedServices();
        assertEquals(List.of(HEARTBEAT + 200), sent());
        assertNear(heartbeatIn(), alarmIn());
    }

    @Test
    public void missingConsumerIdWaitsSixHoursThenADayAndAMissingFieldIsCounted() throws IOException {
        // Without the unique-number file, each run increments UN_RETRY_COUNT. The first retry
        // waits six hours, and a count of 4 waits a day.
        UN_FILE.delete();
        start(REGISTRATION);
        assertEquals(1, prefs().getInt("UN_RETRY_COUNT", 0));
        assertNear(6 * HOUR, alarmIn());
        prefs().edit().putInt("UN_RETRY_COUNT", 3).commit();
        start(REGISTRATION);
        assertEquals(4, prefs().getInt("UN_RETRY_COUNT", 0));
        assertNear(24 * HOUR, alarmIn());
        holdUniqueNumber();
        // With the file back but an empty network operator, the UN retry count resets to 0.
        // POLLING_COUNT counts the missing field instead, the wait is six hours again, and nothing
        // is sent.
        shadowOf(telephony()).setNetworkOperator("");
        start(REGISTRATION);
        assertEquals(0, prefs().getInt("UN_RETRY_COUNT", -1));
        assertEquals(1, prefs().getInt("POLLING_COUNT", 0));
        assertNear(6 * HOUR, alarmIn());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void registrationAuthErrorIsRetriedOnceOnlyDir2001And2002AreCountedAndAnErrorWithoutBodyWaitsSixHours() {
        // A single auth error is retried once and the retry adds the device.
        server.queueError("AUTH_2001");
        start(REGISTRATION);
        assertEquals(List.of(DEVICE + 401, DEVICE + 200), sent());
        // Clearing preferences makes the next run try the add again. Two auth errors in a row
        // leave two 401s and a six-hour alarm.
        prefs().edit().clear().commit();
        server.queueError("AUTH_2001");
        server.queueError("AUTH_2100");
        start(REGISTRATION);
        assertEquals(List.of(DEVICE + 401, DEVICE + 401), sent());
        assertNear(6 * HOUR, alarmIn());
        for (String code : new String[] {"DIR_2001", "DIR_2002", "DIR_3001"}) {
            server.queueError(code);
            start(REGISTRATION);
        }
        // Of the three directory errors only DIR_2001 and DIR_2002 are counted, so the count is 2.
        // The device stays unadded.
        assertEquals(2, prefs().getInt("DIR_RETRY_COUNT", 0));
        assertFalse(prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        // Discards the loop's exchanges so the next sent() shows only the following run.
        sent();
        alarms().getScheduledAlarms().clear();
        server.queueError("");
        start(REGISTRATION);
        // An error with an empty code answers 500, and the run waits six hours.
        assertEquals(List.of(DEVICE + 500), sent());
        assertNear(6 * HOUR, alarmIn());
    }

    @Test
    public void networkJobHeartbeatsARefusalClearsTheScheduleAndAnAuthErrorIsRetriedOnce() {
        start(REGISTRATION);
        heartbeatIn(-1000);
        // The network job sends the overdue heartbeat after the earlier add, then stays pending
        // for the next one.
        runJob(NET);
        assertEquals(List.of(DEVICE + 200, HEARTBEAT + 200), sent());
        assertNotNull(jobs().getPendingJob(NET));
        server.refuse(UN);
        heartbeatIn(-1000);
        start(REGISTRATION);
        // A refused heartbeat zeroes DEVICE_HEARTBEAT_TIME. It also cancels the network job and
        // leaves no alarm.
        assertEquals(List.of(HEARTBEAT + 403), sent());
        assertEquals(0L, prefs().getLong("DEVICE_HEARTBEAT_TIME", -1));
        assertNull(jobs().getPendingJob(NET));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        server.allow(UN);
        // Two auth errors on the heartbeat mean one retry, then a six-hour alarm.
        server.queueError("AUTH_2001");
        server.queueError("AUTH_2001");
        start(REGISTRATION);
        assertEquals(List.of(HEARTBEAT + 401, HEARTBEAT + 401), sent());
        assertNear(6 * HOUR, alarmIn());
    }

    @Test
    public void accessoriesProviderTakesRowsWithTypeAndSerialAndQueriesUpdatesAndDeletesThem() {
        Uri uri = SoContentProvider.accessoriesUri;
        ContentProvider provider = Device.provider(uri, "com.example.client");
        ContentValues values = new ContentValues();
        values.put("acctype", "GEAR VR");
        // Only acctype is set, so the insert is rejected with null. Adding accsn makes the next
        // insert return row id 1.
        assertNull(provider.insert(uri, values));
        values.put("accsn", "VR1234");
        assertEquals(ContentUris.withAppendedId(uri, 1), provider.insert(uri, values));
        values.put("accstatus", 1);
        // update, query and delete all take ordinary selection arguments on the accessory columns.
        assertEquals(1, provider.update(uri, values, "accsn = ?", new String[] {"VR1234"}));
        try (Cursor cursor = provider.query(uri, null, "acctype = ?", new String[] {"GEAR VR"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("accstatus")));
        }
        assertEquals(1, provider.delete(uri, "accsn = ?", new String[] {"VR1234"}));
        assertTrue(rows("Accessories").isEmpty());
    }
}
