/*
 * Background worker that writes a start entry to the accessory database log and then checks the
 * preconditions. If they hold, it schedules the pre-checker job; otherwise it removes the
 * scheduled jobs.
 */
package com.sec.android.soagent.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AccessoryDatabase;
import unnamed.Logger;
import unnamed.JobScheduler;
import unnamed.PreconditionChecker;

public class AddDeviceFallbackWorker extends Worker {
    public AddDeviceFallbackWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Result doWork() {
        Logger.log("AddDeviceFallbackWorker", "doWork - AddDeviceFallbackWorker");
        Context context = getApplicationContext();
        AccessoryDatabase.getInstance(context).insertLog("AddDeviceFallbackWorker - start");

        // When the preconditions fail, scheduled work is torn down, not left pending.
        if (PreconditionChecker.checkPreconditions(context)) {
            JobScheduler.schedulePreCheckerJob(context);
        } else {
            JobScheduler.removeScheduledJobs(context);
        }
        // Success is reported on both paths, so WorkManager never retries this worker.
        return Result.success();
    }
}
