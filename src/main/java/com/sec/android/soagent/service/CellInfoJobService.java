/*
 * Job entry point that runs a CellInfoTask through CertJobService.executeTask and keeps the job
 * open by returning true. It also declares NoImeiException, a checked exception with a fixed
 * message.
 */
package com.sec.android.soagent.service;

import android.app.job.JobParameters;

import unnamed.CertJobService;
import unnamed.Logger;

public class CellInfoJobService extends CertJobService
{
  public final boolean onStartJob(JobParameters paramJobParameters)
  {
    Logger.logStart("CellInfoJobService", "start CellInfoJobService");
    this.context = getApplicationContext();
    CertJobService.executeTask(new CellInfoTask(this, paramJobParameters));
    return true;
  }

  public static class NoImeiException extends Exception
  {
    public NoImeiException()
    {
      super("There is no Imei");
    }
  }
}
