/*
 * A static facade that passes each call on to AgreementSettings.
 */
package unnamed;

import android.content.Context;

/** The setup-wizard receiver's and the fallback worker's view of the agent's scheduling. */
public final class JobScheduler {
    private JobScheduler() {
    }

    public static void cancelJob(Context context, int jobId) {
        AgreementSettings.cancelJob(context, jobId);
    }

    /** The add-device fallback: the pre-check, which schedules the add job. */
    public static void schedulePreCheckerJob(Context context) {
        AgreementSettings.schedulePreCheckerJob(context);
    }

    /** Cancels every job the agent has scheduled. */
    public static void removeScheduledJobs(Context context) {
        // Acts on the scheduler that AgreementSettings returns, so every job scheduled through it
        // is dropped, not just one id.
        AgreementSettings.jobScheduler(context).cancelAll();
    }
}
