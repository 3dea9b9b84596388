/*
 * Job entry point that logs its start to the accessory database and runs a JobTask built with the
 * extra argument 1 through CertJobService.executeTask, keeping the job active by returning true.
 */
package com.sec.android.soagent.service;

import android.app.job.JobParameters;

import unnamed.AccessoryDatabase;
import unnamed.CertJobService;
import unnamed.Logger;
import unnamed.JobTask;

public class AddJobService extends CertJobService
{
  public final boolean onStartJob(JobParameters paramJobParameters)
  {
    Logger.logInfo("AddJobService", "start AddJobService");
    this.context = getApplicationContext();
    AccessoryDatabase.getInstance(this.context).insertLog("AddJobService - start");
    CertJobService.executeTask(new JobTask(this, paramJobParameters, 1));
    return true;
  }
}
