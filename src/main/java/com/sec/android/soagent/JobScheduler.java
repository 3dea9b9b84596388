/*
 * Runs the work that NetworkJobService hands over, one job at a time by job id. execute walks
 * every JobParameters given and passes each id to run. run starts an agent service or sends a
 * broadcast using the stored context.
 */
package com.sec.android.soagent;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import unnamed.AgentScheduler;
import unnamed.Logger;

/**
 * The task NetworkJobService runs for each job it is given, by job id: the network job
 * (NetworkJobScheduler) starts service/SOAgentService, the update job (AgentScheduler) starts
 * SOAgentService, and the accessory-time job sends ACCESSORY_TIME to RegisterReceiver.
 */
public class JobScheduler {
    private static final String TAG = JobScheduler.class.getSimpleName();
    private final Context context;
    private final JobService jobService;

    public JobScheduler(Context context, JobService jobService) {
        this.context = context;
        this.jobService = jobService;
    }

    public void execute(JobParameters... params) {
        // Each job is handled on its own, in the order given; an empty call does nothing.
        for (JobParameters jobParameters : params) {
            run(jobParameters.getJobId());
        }
    }

    private void run(int jobId) {
        Logger.logInfo(TAG, "Run job " + jobId);
        if (jobId == AgentScheduler.UPDATE_JOB_ID) {
            Intent intent = new Intent(context, SOAgentService.class);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach the package even while it is in
            // the stopped state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(intent);
        } else if (jobId == AgentScheduler.ACCESSORY_TIME_JOB_ID) {
            Intent intent = new Intent(context, RegisterReceiver.class);
            intent.setAction("sec.soagent.action.ACCESSORY_TIME");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(intent);
        } else {
            // Every id other than the two named ones, including the network job's, falls through
            // to this service.
            context.startService(new Intent(context, com.sec.android.soagent.service.SOAgentService.class));
        }
    }
}
