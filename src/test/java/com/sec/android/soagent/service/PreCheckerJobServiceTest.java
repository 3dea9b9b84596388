/*
 * Tests the pre-check. The lazy boot broadcast schedules the pre-checker job, and running that job
 * decides which later jobs to schedule from the unique number file, the retry counters, the
 * preferences and the telephony state. The static helpers are shared with the other agent tests,
 * which call holdUniqueNumber and preCheck to bring a device to the add, heartbeat or cell info
 * job. Any test that writes UN_FILE must delete it afterwards.
 */
package com.sec.android.soagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import host.AgentTest;
import host.Device;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.AccessoryDatabase;
import unnamed.AgreementSettings;

/** The pre-check started by the lazy boot broadcast and run as its job. */
public class PreCheckerJobServiceTest extends AgentTest {
    /**
     * The first of the device paths where the agent looks for the unique number.
     */
    static final File UN_FILE = new File(AgreementSettings.devicePaths[0]);

    static void holdUniqueNumber() throws IOException {
        UN_FILE.getParentFile().mkdirs();
        // Written in lower case; the add job's extras show that the agent upper-cases it.
        Files.write(UN_FILE.toPath(), "r28m1234abc".getBytes());
    }

    static void preCheck() {
        // The broadcast must schedule the pre-checker job, or runJob below throws because that job
        // is not pending.
        Device.broadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE"));
        Device.runJob(AgreementSettings.PRE_CHECKER_JOB_ID);
    }

    @After
    public void removeUniqueNumber() {
        UN_FILE.delete();
    }

    @Test
    public void uniqueNumberSchedulesTheAddJobAndCancelsTheFallback() throws IOException {
        holdUniqueNumber();

        preCheck();

        JobInfo add = Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID);
        assertEquals("R28M1234ABC", add.getTransientExtras().getString("uniqueNumber"));
        // 300000 ms is the five-minute delay before the add job.
        assertEquals(300000L, add.getMinLatencyMillis());
        assertNull(Device.jobs().getPendingJob(AgreementSettings.FALLBACK_JOB_ID));
        assertEquals(0, Device.prefs().getInt("UN_RETRY_COUNT", -1));
    }

    @Test
    public void missingUniqueNumberIsCountedAndReportedPastItsThreshold() {
        preCheck();
        assertTrue(Device.log().contains("PreCheckerJobService - Failed to get UN"));
        assertEquals(1, Device.prefs().getInt("UN_RETRY_COUNT", 0));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.FALLBACK_JOB_ID));

        // Starting at 3, the next failure makes the count 4, past the threshold, and only then is
        // EMPTY_UN stored.
        Device.prefs().edit().putInt("UN_RETRY_COUNT", 3).commit();
        preCheck();
        assertEquals("EMPTY_UN", Device.prefs().getString("ERROR_CODE", ""));
        assertEquals(4, Device.prefs().getInt("UN_RETRY_COUNT", 0));
    }

    @Test
    public void securityProblemStopsThePreCheck() throws IOException {
        holdUniqueNumber();
        // Here, a retry count that has reached its threshold of 3 is what counts as a security
        // problem.
        Device.prefs().edit().putInt("SECU_RETRY_COUNT", 3).putInt("SECU_RETRY_THRESHOLD", 3).commit();
        // The pending accessory shows that the stop also skips the accessory retry job.
        insertPendingAccessory();

        preCheck();

        assertTrue(Device.log().contains("PreCheckerJobService - hasSecurityProblem"));
        assertFalse(Device.log().contains("Schedule AddJobService"));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ACCESSORY_JOB_ID));
    }

    @Test
    public void addedDeviceSchedulesHeartbeatAndCellInfoWhileTheTicketIsAhead() throws IOException {
        holdUniqueNumber();
        ShadowSystemProperties.override("ro.build.PDA", "PDA1");
        // The stored heartbeat time is two hours ahead and the firmware matches ro.build.PDA, so
        // the heartbeat keeps that time.
        long due = System.currentTimeMillis() + 7200000L;
        Device.prefs().edit().putBoolean("DEVICE_ADD_COMPLETE", true).putString("DEVICE_FWVERSION", "PDA1")
                .putLong("DEVICE_HEARTBEAT_TIME", due)
                .putLong("CELLINFO_TICKET", System.currentTimeMillis() + 3600000L).commit();

        preCheck();

        JobInfo heartbeat = Device.jobs().getPendingJob(AgreementSettings.HEARTBEAT_JOB_ID);
        // The latency is the time left until DEVICE_HEARTBEAT_TIME, which is just under 7200000 ms
        // by the time the job is scheduled.
        assertTrue(heartbeat.getMinLatencyMillis() > 7100000L && heartbeat.getMinLatencyMillis() <= 7200000L);
        // While the ticket is in the future, the cell info job is scheduled as periodic.
        assertTrue(Device.jobs().getPendingJob(AgreementSettings.CELL_INFO_JOB_ID).isPeriodic());
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));

        // A changed firmware, or test mode, keeps the five-minute default; a past ticket no cell info.
        Device.jobs().cancelAll();
        Device.prefs().edit().putLong("CELLINFO_TICKET", 1L).putBoolean("FALCON_ENABLE", true).commit();
        preCheck();
        assertEquals(300000L, Device.jobs().getPendingJob(AgreementSettings.HEARTBEAT_JOB_ID).getMinLatencyMillis());
        assertNull(Device.jobs().getPendingJob(AgreementSettings.CELL_INFO_JOB_ID));
    }

    @Test
    public void chinaDeviceWaitsForSetupThenWaitsThreeHours() throws IOException {
        holdUniqueNumber();
        Context context = Device.app();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");

        preCheck();
        // On this network the add job is not scheduled until device_provisioned is 1.
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));

        Settings.Global.putInt(context.getContentResolver(), "device_provisioned", 1);
        preCheck();
        // 10800000 ms is three hours, in place of the usual five minutes.
        assertEquals(10800000L, Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID).getMinLatencyMillis());
    }

    @Test
    public void pendingAccessorySchedulesTheRetry() {
        insertPendingAccessory();

        preCheck();

        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.ACCESSORY_JOB_ID));
    }

    /**
     * Inserts one accessory row with accstatus 0, which the pre-check treats as pending and
     * schedules a retry for.
     */
    static void insertPendingAccessory() {
        ContentValues values = new ContentValues();
        values.put("acctype", "PHONE COVER");
        values.put("accsn", "SN1");
        values.put("accstatus", 0);
        AccessoryDatabase.getInstance(Device.app()).insertAccessory(values);
    }
}
