/*
 * Job entry point that stores the application context and runs a JobTask built with argument 2
 * through CertJobService.executeTask, returning true so the job stays active.
 */
package com.sec.android.soagent.service;

import android.app.job.JobParameters;

import unnamed.CertJobService;
import unnamed.Logger;
import unnamed.JobTask;

public class HeartBeatJobService extends CertJobService
{
  public final boolean onStartJob(JobParameters paramJobParameters)
  {
    Logger.logStart("HeartBeatJobService", "start HeartBeatJobService");
    this.context = getApplicationContext();
    CertJobService.executeTask(new JobTask(this,paramJobParameters, 2));
    return true;
  }
}
