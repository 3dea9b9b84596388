/*
 * Decides at job start which follow-up job to schedule. It stops early when the stored security
 * retry count has reached its threshold, or when no unique number can be obtained. If the device
 * has already been added, it may schedule an hourly cell-info job, then a heartbeat job whose
 * delay depends on the firmware and a stored heartbeat time. Otherwise it schedules the add job,
 * except on China devices whose setup is not yet provisioned. Scheduling any job cancels the
 * fallback job, and accessory rows with accstatus 0 trigger a retry.
 */
package com.sec.android.soagent.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.AccessoryDatabase;
import unnamed.AgreementSettings;
import unnamed.DeviceIdSupplier;
import unnamed.DeviceProperties;
import unnamed.Logger;
import unnamed.RandomTokens;

public class PreCheckerJobService extends JobService {
    public final DeviceIdSupplier uniqueNumberSupplier = new DeviceIdSupplier(5, this);

    /**
     * Set at the start of onStartJob and null until then.
     */
    public Context context;

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        boolean scheduled = false;
        Logger.logInfo("PreCheckerJobService", "start PreCheckerJobService");

        this.context = getApplicationContext();
        AccessoryDatabase.getInstance(this.context).insertLog("start PreCheckerJobService");
        Logger.setProgress(2);
        int secuRetryCount = this.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("SECU_RETRY_COUNT", 0);
        // The defaults 0 and 1 let a device with no stored values proceed. For example, a count of
        // 3 with a threshold of 3 stops here, with nothing scheduled and no retry check.
        int secuRetryThreshold = this.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("SECU_RETRY_THRESHOLD", 1);

        if (secuRetryCount >= secuRetryThreshold) {

            Logger.logWarn("PreCheckerJobService", "secuRetryCount: " + secuRetryCount + ", secuRetryThreshold: " + secuRetryThreshold);
            AccessoryDatabase.getInstance(this.context).insertLog("PreCheckerJobService - hasSecurityProblem");
        } else {
            String unNumber = AgreementSettings.getSuppliedValue(uniqueNumberSupplier);
            if (TextUtils.isEmpty(unNumber)) {
                Logger.logWarn("PreCheckerJobService", "Failed to get UN");
                AccessoryDatabase.getInstance(this.context).insertLog("PreCheckerJobService - Failed to get UN");
            } else {
                Logger.setProgress(3);
                Bundle bundle = new Bundle();
                // Handed to the heartbeat or add job as transient extras, which JobScheduler does
                // not persist across reboots.
                bundle.putString("uniqueNumber", unNumber);
                if (AgreementSettings.isAddDeviceCompleted(this.context)) {
                    // The ticket is a time limit: while the current time is before it, the
                    // cell-info job is scheduled. The default 0, and the 0 that CellInfoTask
                    // writes after a successful send, both skip scheduling.
                    long cellInfoTicket = this.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getLong("CELLINFO_TICKET", 0);
                    long cellInfoCurrentTime = System.currentTimeMillis();
                    Logger.logInfo("IlllllIIIIIIIIllIIIl", "Cell Info ticket : " + cellInfoTicket + ", CurrentTime : " + cellInfoCurrentTime);
                    if (cellInfoCurrentTime < cellInfoTicket) {
                        Logger.logDebug("IlllllIIIIIIIIllIIIl", "Schedule CellInfoJobService");
                        AgreementSettings.scheduleJob(this.context, new JobInfo.Builder(AgreementSettings.CELL_INFO_JOB_ID,
                                new ComponentName(this.context, CellInfoJobService.class))
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                .setPeriodic(TimeUnit.HOURS.toMillis(1)));
                    }
                    Logger.setProgress(7);
                    // Default heartbeat delay of 5 minutes. With Falcon enabled, or after a
                    // firmware change or on a first run, the job keeps this delay.
                    long heartbeatDelay = 300000L;
                    if (!AgreementSettings.isFalconEnabled(this.context)) {

                        String prevFirmwareVersion = this.context.getSharedPreferences("DEVICE_PREFERENCE", 0)
                                .getString("DEVICE_FWVERSION", "").trim();
                        // Joins the PDA, CSC and phone versions and trims the result, so it can be
                        // compared with the stored DEVICE_FWVERSION.
                        String currentFirmwareVersion = (DeviceProperties.getPdaVersion() + DeviceProperties.getCscVersion((DeviceProperties) DeviceProperties.getInstance(this.context).cscVersion.arg)
                                + DeviceProperties.getPhoneVersion()).trim();
                        Logger.logDebug("PreCheckerJobService", "Previous firmware: " + prevFirmwareVersion + ", Current firmware: " + currentFirmwareVersion);
                        // The stored heartbeat time is trusted only when a firmware string was
                        // saved before and has not changed since.
                        if (!TextUtils.isEmpty(prevFirmwareVersion) && prevFirmwareVersion.equals(currentFirmwareVersion)) {
                            long currentTime = System.currentTimeMillis();
                            long heartbeatTime = this.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getLong("DEVICE_HEARTBEAT_TIME", 0);
                            Logger.logDebug("IlllllIIIIIIIIllIIIl", "Get HeartBeatTime: " + java.time.LocalDateTime.ofInstant(
                                                            java.time.Instant.ofEpochMilli(heartbeatTime), TimeZone.getDefault().toZoneId())
                                                            .format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")));

                            // For example, a heartbeat time 2 hours ahead gives a delay of
                            // 7,200,000 ms. A time already past keeps the 300000 ms default.
                            if (heartbeatTime > currentTime) {
                                heartbeatDelay = heartbeatTime - currentTime;
                            }
                        }
                    }
                    Logger.logDebug("IlllllIIIIIIIIllIIIl", "Schedule HeartBeatJobService");
                    // Failed heartbeat runs are retried with linear backoff, starting from one
                    // hour.
                    AgreementSettings.scheduleJob(this.context, new JobInfo.Builder(AgreementSettings.HEARTBEAT_JOB_ID,
                            new ComponentName(this.context, HeartBeatJobService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setMinimumLatency(heartbeatDelay).setTransientExtras(bundle)
                            .setBackoffCriteria(TimeUnit.HOURS.toMillis(1), JobInfo.BACKOFF_POLICY_LINEAR));
                    scheduled = true;
                }


                else if (AgreementSettings.checkNetworkPolicy(RandomTokens.chinaDevice, this.context).booleanValue()
                        && Settings.Global.getInt(this.context.getContentResolver(), "device_provisioned", 0) == 0) {
                        // Nothing is scheduled on this path, so scheduled stays false and the
                        // fallback job is kept.
                        Logger.logVerbose("IlllllIIIIIIIIllIIIl", "Setup Wizard is not completed");
                        Logger.logInfo("PreCheckerJobService", "China device can't use network before SetupWizard Completed");
                } else {
                    Logger.setProgress(4);
                    // China devices wait 10,800,000 ms (3 hours) before the add job; others wait
                    // 300000 ms (5 minutes).
                    long addJobServiceDelay = AgreementSettings.checkNetworkPolicy(RandomTokens.chinaDevice,
                            this.context).booleanValue() ? 10800000L
                            : 300000L;
                    Logger.logDebug("IlllllIIIIIIIIllIIIl", "Schedule AddJobService");
                    AccessoryDatabase.getInstance(this.context).insertLog("Schedule AddJobService");
                    AgreementSettings.scheduleJob(this.context,
                            new JobInfo.Builder(AgreementSettings.ADD_JOB_ID,
                                    new ComponentName(this.context, AddJobService.class))
                                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                    .setMinimumLatency(addJobServiceDelay)
                                    .setTransientExtras(bundle)
                                    .setBackoffCriteria(TimeUnit.HOURS.toMillis(1),
                                            JobInfo.BACKOFF_POLICY_LINEAR));
                    scheduled = true;
                }
                // The fallback job is cancelled only after one of the jobs above was scheduled, so it
                // stays when this run scheduled nothing.
                if (scheduled) {
                    AgreementSettings.cancelJob(this.context, AgreementSettings.FALLBACK_JOB_ID);
                }
            }
            // Schedule a retry while entries with accstatus 0 remain
            Cursor queryCursor = AccessoryDatabase.getInstance(this.context).query("accstatus = 0", null);
            // Set to 1 only when the cursor is non-null and holds at least one row.
            int hasPending = 0;

            try {
                if (queryCursor != null) {
                    if (queryCursor.getCount() > 0) {
                        hasPending = 1;
                    }
                }
            } catch (Throwable th) {
                // If counting throws, the cursor is still closed, any close failure is attached as
                // suppressed, and the original error is rethrown.
                try { queryCursor.close(); } catch (Throwable th2) { th.addSuppressed(th2); } throw th;
            }
            if (queryCursor != null) {
                queryCursor.close();
            }
            if (hasPending != 0) {
                AgreementSettings.scheduleRetry(this.context);
            }
        }
        // All work is done synchronously here, so the job is finished at once with no reschedule,
        // and false tells the system nothing is still running.
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule a stopped run.
        return false;
    }
}
