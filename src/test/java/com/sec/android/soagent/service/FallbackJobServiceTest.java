/*
 * Checks both ways the fallback job can run: as a due job, when it schedules the pre-check, and
 * while it is still scheduled, when it only cancels itself.
 */
package com.sec.android.soagent.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.AgentTest;
import host.Device;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AgreementSettings;

/** The fallback job scheduled at the first start. */
public class FallbackJobServiceTest extends AgentTest {
    @Test
    public void dueFallbackSchedulesThePreCheck() {
        // runJob cancels the one-off job before starting it, so the service finds that it is no
        // longer scheduled.
        Device.runJob(AgreementSettings.FALLBACK_JOB_ID);

        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));
        assertTrue(Device.log().contains("FallbackJobService - schedulePreCheckerJobService"));
    }

    @Test
    public void fallbackStillScheduledIsCancelled() {
        // Calling onStartJob directly leaves pending the fallback job scheduled at the first
        // start; the service then cancels it and schedules nothing.
        Robolectric.buildService(FallbackJobService.class).create().get().onStartJob(null);

        assertNull(Device.jobs().getPendingJob(AgreementSettings.FALLBACK_JOB_ID));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.PRE_CHECKER_JOB_ID));
    }
}
