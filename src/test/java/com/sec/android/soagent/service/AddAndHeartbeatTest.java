/*
 * Drives the add job and the heartbeat job end to end against ServerStandIn. Each test sets the
 * server's answer, runs the pre-check so that it schedules the add job, and runs that job. It then
 * checks the HTTP exchanges the server recorded and what the agent left in DEVICE_PREFERENCE and
 * the job scheduler. The server is one static instance shared by every test, so anything a test
 * sets on it is undone in forgetDevice.
 */
package com.sec.android.soagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import host.AgentTest;
import host.Device;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import server.ServerStandIn;
import unnamed.AgreementSettings;

/** The add job and the heartbeat against the server stand-in. */
public class AddAndHeartbeatTest extends AgentTest {
    /**
     * The upper-case form of the unique number that holdUniqueNumber writes in lower case; the
     * pre-check test shows the agent sends it upper-cased.
     */
    static final String UN = "R28M1234ABC";

    ServerStandIn server;

    @Before
    public void holdDevice() throws IOException {
        // Starts the server on first use only; every later test gets the same instance.
        server = Device.server();
        PreCheckerJobServiceTest.holdUniqueNumber();
        TelephonyManager telephony = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
        // A non-empty network operator is needed, because with an empty one the add job sends
        // nothing (see missingNetworkMccIsCountedAndReported).
        shadowOf(telephony).setNetworkOperator("45005");
        shadowOf(telephony).setImei(0, "356789012345678");
    }

    @After
    public void forgetDevice() {
        PreCheckerJobServiceTest.UN_FILE.delete();
        // Undoes refusedDeviceStoresForbidden on the shared server, which would otherwise answer
        // 403 for this number in every later test.
        server.allow(UN);
        server.setRetryPeriod(null);
    }

    /** Pre-check, then the add job it schedules; returns what the server received meanwhile. */
    List<ServerStandIn.Exchange> add() {
        // Counting first keeps out the exchanges of earlier tests, which stay in the shared
        // server's list.
        int before = server.received().size();
        PreCheckerJobServiceTest.preCheck();
        Device.runJob(AgreementSettings.ADD_JOB_ID);
        return server.received().subList(before, server.received().size());
    }

    @Test
    public void addedDeviceStoresWhatTheServerAnsweredThenSendsItsHeartbeat() {
        ShadowSystemProperties.override("ro.build.PDA", "G991NKSU1");
        ShadowSystemProperties.override("ril.official_cscver", "G991NOKR1");
        // A heartbeat every 7 days in a window from 09:00 to 10:30, which is checked below as 540
        // to 630 minutes after midnight.
        server.setSchedule(7, "09:00", "10:30");

        List<ServerStandIn.Exchange> sent = add();

        assertEquals("/api/v1/device", sent.get(0).path);
        assertEquals(200, sent.get(0).status);
        assertTrue(Device.prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        assertEquals(server.tokenOf(UN), Device.prefs().getString("ACCESS_TOKEN", ""));
        assertEquals(server.baseUrl(), Device.prefs().getString("DEVICE_HEARTBEAT_URL", ""));
        assertEquals(3, Device.prefs().getInt("SECU_RETRY_THRESHOLD", 0));
        // The stored firmware version is ro.build.PDA followed directly by ril.official_cscver.
        assertEquals("G991NKSU1G991NOKR1", Device.prefs().getString("DEVICE_FWVERSION", ""));
        LocalDateTime next = LocalDateTime.ofInstant(Instant.ofEpochMilli(Device.prefs().getLong("DEVICE_HEARTBEAT_TIME", 0)),
                ZoneId.systemDefault());
        assertEquals(LocalDateTime.now().plusDays(7).toLocalDate(), next.toLocalDate());
        // Minutes since midnight: 09:00 is 9 * 60 = 540 and 10:30 is 10 * 60 + 30 = 630, and both
        // bounds are included.
        assertTrue(next.getHour() * 60 + next.getMinute() >= 540 && next.getHour() * 60 + next.getMinute() <= 630);
        // A successful add job does not ask to be rescheduled, so runJob leaves it cancelled.
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));

        // A new pre-check is what schedules the heartbeat, now that DEVICE_ADD_COMPLETE is set.
        PreCheckerJobServiceTest.preCheck();
        Device.runJob(AgreementSettings.HEARTBEAT_JOB_ID);

        ServerStandIn.Exchange heartbeat = server.received().get(server.received().size() - 1);
        assertEquals("PUT /api/v1/device/heartbeat 200", heartbeat.method + " " + heartbeat.path + " " + heartbeat.status);
        // The heartbeat authenticates with the access token that the add stored.
        assertTrue(heartbeat.authorization.contains("access_token=\"" + server.tokenOf(UN) + "\""));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.HEARTBEAT_JOB_ID));
    }

    @Test
    public void missingNetworkMccIsCountedAndReported() {
        shadowOf((TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");

        // No request reaches the server at all; the failure is counted locally and the add job is
        // kept for a later run.
        assertTrue(add().isEmpty());

        assertEquals(1, Device.prefs().getInt("POLLING_COUNT", 0));
        assertEquals("FE_soagent", Device.prefs().getString("ERROR_CODE", ""));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));
    }

    @Test
    public void authErrorIsRetriedOnceThenCounted() {
        server.queueError("AUTH_2001");
        // One AUTH_2001 gives two exchanges: the failed add and a retry that succeeds, after which
        // SECU_RETRY_COUNT is back at 0.
        assertEquals(2, add().size());
        assertTrue(Device.prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        assertEquals(0, Device.prefs().getInt("SECU_RETRY_COUNT", -1));

        // Clearing the preferences makes the second pre-check treat the device as never added.
        Device.prefs().edit().clear().commit();
        server.queueError("AUTH_2001");
        // Two auth errors in a row mean the one retry also fails, so the failure is counted once
        // and the add job is rescheduled.
        server.queueError("AUTH_2100");
        assertEquals(2, add().size());
        assertFalse(Device.prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        assertEquals(1, Device.prefs().getInt("SECU_RETRY_COUNT", 0));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));
    }

    @Test
    public void refusedDeviceStoresForbidden() {
        server.refuse(UN);

        // The refused request is the first exchange and is answered with 403.
        assertEquals(403, add().get(0).status);

        assertEquals("HTTP_FORBIDDEN", Device.prefs().getString("ERROR_CODE", ""));
        assertFalse(Device.prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
    }

    @Test
    public void otherErrorWithRetryPeriodMovesTheHeartbeat() {
        // The server's answer carries a retry period of "2"; the asserted delay shows that it is
        // read as hours.
        server.setRetryPeriod("2");
        server.queueError("DIR_2001");

        add();

        assertEquals("HTTP_UNAUTHORIZED", Device.prefs().getString("ERROR_CODE", ""));
        // Two hours is 7200000 ms; the lower bound of 7100000 leaves 100 seconds for the time
        // spent running the job.
        long due = Device.prefs().getLong("DEVICE_HEARTBEAT_TIME", 0) - System.currentTimeMillis();
        assertTrue(due > 7100000L && due <= 7200000L);
    }

    @Test
    public void heartbeatAuthErrorIsRetriedOnceThenCounted() {
        // A completed add comes first, so that the pre-check below schedules the heartbeat job.
        add();
        PreCheckerJobServiceTest.preCheck();
        server.queueError("AUTH_2001");
        server.queueError("AUTH_2001");

        // The heartbeat finishes asking to be rescheduled, so runJob returns true and the job is
        // pending again.
        assertTrue(Device.runJob(AgreementSettings.HEARTBEAT_JOB_ID));

        assertEquals(1, Device.prefs().getInt("SECU_RETRY_COUNT", 0));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.HEARTBEAT_JOB_ID));
    }

    @Test
    public void singleSkuNotActivatedPreAddsOnce() {
        // With this property set, the add job only pre-adds the device.
        ShadowSystemProperties.override("mdc.singlesku", "true");

        // There is one exchange, the pre-add; DEVICE_PRE_ADD_COMPLETE is stored but
        // DEVICE_ADD_COMPLETE is not, and the add job stays pending.
        assertEquals(1, add().size());
        assertTrue(Device.prefs().getBoolean("DEVICE_PRE_ADD_COMPLETE", false));
        assertFalse(Device.prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));

        // Once the device is pre-added, a second run sends nothing.
        assertTrue(add().isEmpty());
    }
}
