/*
 * Checks what application start-up leaves behind in the test host: log lines, pending jobs and the
 * package's enabled state. The first test relies on the start that has already happened before its
 * body runs. The others cancel that start's jobs, change the preferences or the uid, and call
 * onCreate again.
 */
package com.sec.android.soagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;

import host.AgentTest;
import host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import unnamed.AgreementSettings;

/** SOApplication.onCreate and the power-connected receiver it registers. */
public class AppStartTest extends AgentTest {
    @Test
    public void startBeforeAddDeviceLogsAndWaitsForPower() {
        assertTrue(Device.log().contains("SOApplication - AddDevice NOT Completed"));
        // Before the add, start-up leaves the fallback job pending and no pre-check job.
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.FALLBACK_JOB_ID));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));

        // The charger broadcast reaches the receiver registered at start-up, which schedules the
        // pre-check.
        Device.broadcast(new Intent("android.intent.action.ACTION_POWER_CONNECTED"));

        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));
    }

    @Test
    public void startOfAnAddedDeviceGoesOnWithThePreCheck() {
        // Clears the jobs from the earlier start, so the assertions see only this onCreate.
        Device.jobs().cancelAll();
        // commit rather than apply, so the flag is written synchronously before onCreate reads it.
        Device.prefs().edit().putBoolean("DEVICE_ADD_COMPLETE", true).commit();

        Device.app().onCreate();

        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.FALLBACK_JOB_ID));
    }

    @Test
    public void anotherUserDisablesThePackage() {
        Device.jobs().cancelAll();
        // Android uids are userId * 100000 + appId, so this keeps the app id and moves the process
        // to user 10.
        ShadowProcess.setUid(10 * 100000 + android.os.Process.myUid() % 100000);

        Device.app().onCreate();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                Device.app().getPackageManager().getApplicationEnabledSetting(Device.app().getPackageName()));
        // For that user, start-up disables the package and leaves no job pending.
        assertTrue(Device.jobs().getAllPendingJobs().isEmpty());
    }
}
