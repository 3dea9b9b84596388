/*
 * Handles the setup-wizard-completed broadcast, accepting either of two action strings. On a match
 * it logs the event, cancels the fallback and add-device jobs by their ids, and then clears the
 * remaining scheduled jobs.
 */
package com.sec.android.soagent.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.AgreementSettings;
import unnamed.Logger;
import unnamed.JobScheduler;
import unnamed.ActionReceiver;

public class SetupWizardCompletedReceiver extends ActionReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each string constant calls equals, so a null or unmatched action fails both checks and
        // the receiver does nothing.
        if ("com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE".equals(intent.getAction())
                || "com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE".equals(intent.getAction())) {
            Logger.log("SetupWizardCompletedReceiver", "onReceive - SETUPWIZARD_COMPLETE");
            // cancel the pending jobs by their ids once setup has completed
            JobScheduler.cancelJob(context, AgreementSettings.FALLBACK_JOB_ID);
            Logger.log("llIIIIIllllllIlIllIl", "Cancel AddJobService");
            JobScheduler.cancelJob(context, AgreementSettings.ADD_JOB_ID);
            JobScheduler.removeScheduledJobs(context);
        }
    }
}
