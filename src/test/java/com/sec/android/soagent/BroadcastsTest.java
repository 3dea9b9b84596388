/*
 * Sends broadcasts through the test host and checks their visible effects: log lines, the
 * pre-check job, and entries in the device preferences. The cases cover the boot trigger, an
 * action no filter matches, the test-mode switch with its build-type gate and its reset, and the
 * filter on the test division.
 */
package com.sec.android.soagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.sec.android.soagent.receiver.RegisterReceiver;

import host.AgentTest;
import host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import unnamed.AgreementSettings;

/** Broadcasts delivered through the manifest. */
public class BroadcastsTest extends AgentTest {
    @Test
    public void lazyBootLogsAndSchedulesThePreCheck() {
        // The boot-completion action both logs the receiver's start and schedules the pre-check.
        Device.broadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE"));

        assertTrue(Device.log().contains("Start Register Receiver"));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));
    }

    @Test
    public void anotherActionOnlyLogs() {
        // An explicit component is needed because no manifest filter matches this action. The
        // receiver logs its start but schedules nothing.
        Device.broadcast(new Intent("com.samsung.intent.action.OTHER")
                .setComponent(new ComponentName(Device.app(), RegisterReceiver.class)));

        assertTrue(Device.log().contains("Start Register Receiver"));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));
    }

    @Test
    public void testModeIsSetByChangeModeOnlyAndResetClearsThePreferences() {
        // A status other than CHANGE_MODE stores nothing.
        Device.broadcast(new Intent("com.samsung.falcon.action.SET_TEST_MODE").putExtra("status", "OTHER"));
        assertFalse(Device.prefs().contains("FALCON_ENABLE"));
        // On a user build even CHANGE_MODE is refused, so the flag is still absent afterwards.
        ShadowBuild.setType("user");
        Device.broadcast(new Intent("com.samsung.falcon.action.SET_TEST_MODE").putExtra("status", "CHANGE_MODE"));
        assertFalse(Device.prefs().contains("FALCON_ENABLE"));
        // Back on an eng build, the same broadcast sets FALCON_ENABLE to true.
        ShadowBuild.setType("eng");

        Device.broadcast(new Intent("com.samsung.falcon.action.SET_TEST_MODE").putExtra("status", "CHANGE_MODE"));
        assertTrue(Device.prefs().getBoolean("FALCON_ENABLE", false));

        // An extra key is seeded to show that the reset clears every entry, not only the test-mode
        // flag.
        Device.prefs().edit().putString("TEST_DIVISION", "ITRACKER_UT").commit();
        Device.broadcast(new Intent("com.samsung.falcon.action.RESET_DATA"));
        assertTrue(Device.prefs().getAll().isEmpty());
    }

    @Test
    public void testDivisionStoresOnlyTheUnitTestDivision() {
        // Any division other than ITRACKER_UT is dropped without writing the key.
        Device.broadcast(new Intent("com.sec.android.intent.action.ACT_HQM_TEST_DIVISION").putExtra("TESTDIVISION", "OTHER"));
        assertFalse(Device.prefs().contains("TEST_DIVISION"));

        Device.broadcast(new Intent("com.sec.android.intent.action.ACT_HQM_TEST_DIVISION").putExtra("TESTDIVISION", "ITRACKER_UT"));
        assertEquals("ITRACKER_UT", Device.prefs().getString("TEST_DIVISION", ""));
    }
}
