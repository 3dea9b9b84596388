/*
 * Runs certificate work for an abstract job service: executeTask hands a task to a shared executor
 * held by ExecutorHolder, and getCertList builds an attested key through KeyAttestor and returns
 * its certificate chain as encoded byte arrays. getCertList reads the context field, so it must be
 * set before that method is called. onStopJob drains the shared executor and installs a new
 * single-thread one, so later executeTask calls still have an executor to run on.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.text.TextUtils;

import com.sec.android.soagent.client.key.KeyHelper;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class CertJobService extends JobService {
    public Context context;

    /**
     * The Future from submit is not kept, so failures inside TaskRunnable are not seen here; the
     * catch only logs.
     */
    public static void executeTask(AgreementSettings task) {
        Logger.i("IlIIllIllIllIIIllIIl", "execute task");
        try {
            // keeps the checked-exception catch below reachable
            if (false) {
                throw (ExecutionException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            ((ExecutorService) ExecutorHolder.getInstance().executor).submit(new TaskRunnable(task));
        } catch (ExecutionException | InterruptedException e) {
            Logger.e("IlIIllIllIllIIIllIIl", "execute exception : " + e);
        }
    }

    /**
     * Deletes any earlier key first so each call starts from a fresh pair, then generates the
     * pair, fetches a challenge, attests the key and encodes each certificate in the returned
     * chain.
     */
    public final ArrayList getCertList(KeyHelper.Sequence sequence, String challengeParam) {
        KeyAttestor keyAttestor = new KeyAttestor(sequence);
        ArrayList list = new ArrayList();
        try {
            keyAttestor.deleteKey();
            keyAttestor.generateKeyPair();
            String requestChallenge = KeyAttestor.requestChallenge(context, challengeParam);
            // A null or empty challenge skips attestation and leaves the list empty, so the size
            // check below fails.
            if (!TextUtils.isEmpty(requestChallenge)) {
                keyAttestor.challenge = requestChallenge;
                keyAttestor.attestKey();
                ArrayList retrieveCertificateChain = keyAttestor.retrieveCertificateChain();
                if (retrieveCertificateChain != null) {
                    for (int i = 0; i < retrieveCertificateChain.size(); i++) {
                        X509Certificate x509Certificate = (X509Certificate) retrieveCertificateChain.get(i);
                        try {
                            list.add(x509Certificate.getEncoded());
                        } catch (CertificateEncodingException e) {
                            Logger.e("IllllIIIlIIlIIIlIIll", "getCertList : " + e);
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Logger.w("IllllIIIlIIlIIIlIIll", "Challenge is empty");
            }
        } catch (Exception e) {
            Logger.e("IllllIIIlIIlIIIlIIll", "Failed to get Certificate : " + e);
            e.printStackTrace();
        }
        // Runs on success and failure alike, because every exception in the try is caught above.
        keyAttestor.deleteKey();
        // Only exactly three encoded certificates count as success; a chain of two or four falls
        // through to the failure path.
        if (list.size() == 3) {
            return list;
        }
        Logger.w("IlIIllIllIllIIIllIIl", "Cert Error");
        // On failure, the status SAKFAIL and SEC_TYPE E are stored before null is returned.
        AgreementSettings.setStatus(this.context, "SAKFAIL");
        this.context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putString("SEC_TYPE", "E").apply();
        return null;
    }

    /**
     * Waits up to 7 seconds for queued tasks before forcing shutdown; returning false tells the
     * system not to reschedule the job.
     */
    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        ExecutorHolder executorHolder = ExecutorHolder.getInstance();
        ((ExecutorService) executorHolder.executor).shutdown();
        try {
            if (!((ExecutorService) executorHolder.executor).awaitTermination(7L, TimeUnit.SECONDS)) {
                ((ExecutorService) executorHolder.executor).shutdownNow();
            }
        } catch (InterruptedException e) {
            ((ExecutorService) executorHolder.executor).shutdownNow();
            // Restores the interrupt flag so code further up the stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
        }
        // A shut-down ExecutorService rejects new submit calls, so a fresh executor is needed for
        // executeTask to keep working.
        executorHolder.executor = Executors.newSingleThreadExecutor(new ExecutorThreadFactory());
        return false;
    }
}
