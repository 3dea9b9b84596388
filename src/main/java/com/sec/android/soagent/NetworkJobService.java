/*
 * Runs a scheduled job by passing its JobParameters to a JobScheduler instance, built once when
 * the service is constructed with this service given as both arguments, and logs each start and
 * stop callback.
 */
package com.sec.android.soagent;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.Logger;

public class NetworkJobService extends JobService {
    static final String TAG = NetworkJobService.class.getSimpleName();
    private JobScheduler syncTask = new JobScheduler(this, NetworkJobService.this);

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.logInfo(TAG, "onStartJob");
        this.syncTask.execute(new JobParameters[]{jobParameters});
        // Returning false tells the system the job finished within this callback, even though the
        // handed-off work may still be running. Returning true from onStopJob asks the system to
        // reschedule a stopped job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.logInfo(TAG, "onStopJob");
        return true;
    }
}
