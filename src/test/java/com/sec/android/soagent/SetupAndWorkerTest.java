/*
 * Checks that the setup-wizard completion broadcast clears scheduled jobs. Also checks that
 * AddDeviceFallbackWorker schedules the pre-check job only while DEVICE_ADD_COMPLETE is false.
 */
package com.sec.android.soagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.work.ListenableWorker;

import com.sec.android.soagent.worker.AddDeviceFallbackWorker;

import host.AgentTest;
import host.Device;

import org.junit.Test;

import unnamed.AgreementSettings;

/** The setup-wizard receiver and the add-device fallback worker. */
public class SetupAndWorkerTest extends AgentTest {
    @Test
    public void setupWizardCompletedRemovesTheScheduledJobs() {
        // A job is scheduled first so the empty check proves the receiver removed it rather than
        // there being nothing to remove.
        AgreementSettings.schedulePreCheckerJob(Device.app());
        Device.broadcast(new Intent("com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE"));

        assertTrue(Device.jobs().getAllPendingJobs().isEmpty());
    }

    @Test
    public void workerSchedulesThePreCheckUntilTheDeviceIsAdded() {
        // On a device not yet added, the worker succeeds, logs its start and leaves the pre-check
        // job pending.
        assertEquals(ListenableWorker.Result.success(), Device.runWorker(AddDeviceFallbackWorker.class));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));
        assertTrue(Device.log().contains("AddDeviceFallbackWorker - start"));

        Device.prefs().edit().putBoolean("DEVICE_ADD_COMPLETE", true).commit();
        assertEquals(ListenableWorker.Result.success(), Device.runWorker(AddDeviceFallbackWorker.class));
        // After the device is added, the job scheduled by the first run is gone too, so the worker
        // also removes it rather than just skipping.
        assertTrue(Device.jobs().getAllPendingJobs().isEmpty());
    }
}
