/*
 * One-shot job that switches between fallback and pre-checker scheduling. If AgreementSettings
 * reports the fallback job as scheduled, it cancels that job; otherwise it schedules the
 * pre-checker job. Either choice is logged to the accessory database.
 */
package com.sec.android.soagent.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import unnamed.AccessoryDatabase;
import unnamed.Logger;
import unnamed.AgreementSettings;

public class FallbackJobService extends JobService
{
  public final boolean onStartJob(JobParameters paramJobParameters)
  {
    Logger.logInfo("FallbackJobService", "start FallbackJobService");
    Context localContext = getApplicationContext();
    if (AgreementSettings.isFallbackJobScheduled(localContext))
    {
      AccessoryDatabase.getInstance(localContext).insertLog("FallbackJobService - cancelFallbackJobService");
      AgreementSettings.cancelFallbackJob(localContext);
    }
    else
    {
      AgreementSettings.schedulePreCheckerJob(localContext);
      AccessoryDatabase.getInstance(localContext).insertLog("FallbackJobService - schedulePreCheckerJobService");
    }
    // All work finishes synchronously, so the job is finished without reschedule and reports no
    // pending work; onStopJob returning false means an interrupted run is not retried.
    jobFinished(paramJobParameters, false);
    return false;
  }

  public final boolean onStopJob(JobParameters paramJobParameters)
  {
    return false;
  }
}
