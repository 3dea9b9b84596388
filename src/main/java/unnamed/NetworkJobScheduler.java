/*
 * Builds a network-gated job under a fixed id and hands the builder to
 * AgreementSettings.scheduleJob; cancelJob removes it through AgreementSettings by the same id.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;

import com.sec.android.soagent.NetworkJobService;

/**
 * The registration service's network job: NetworkJobService starts
 * com.sec.android.soagent.service.SOAgentService once the delay has passed and a network is up.
 */
public final class NetworkJobScheduler {
    /**
     * Shared by scheduleJob and cancelJob, so a cancel targets the job that scheduleJob built.
     */
    public static final int JOB_ID = 735002;

    private NetworkJobScheduler() {
    }

    public static void scheduleJob(Context context, long delayMillis) {
        Logger.info("NetworkJobScheduler", "Schedule network job after " + delayMillis + " ms");
        AgreementSettings.scheduleJob(context, new JobInfo.Builder(JOB_ID, new ComponentName(context, NetworkJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(Math.max(0L, delayMillis)));
    }

    public static void cancelJob(Context context) {
        AgreementSettings.cancelJob(context, JOB_ID);
    }
}
