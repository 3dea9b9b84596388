/*
 * Job entry point that stores the application context and hands the job parameters to a JobTask
 * run through CertJobService.executeTask. Returning true keeps the job active after onStartJob
 * returns.
 */
package com.sec.android.soagent.service;

import android.app.job.JobParameters;

import unnamed.CertJobService;
import unnamed.Logger;
import unnamed.JobTask;

public class AccessoryJobService extends CertJobService
{
  public final boolean onStartJob(JobParameters paramJobParameters)
  {
    Logger.logStart("AccessoryJobService", "start AccessoryJobService");
    this.context = getApplicationContext();
    CertJobService.executeTask(new JobTask(this,paramJobParameters));
    return true;
  }
}
