/*
 * Wraps a task so it can be submitted as a Runnable. A KeyStoreException from the task is logged
 * with its text and swallowed, so the executor sees a normal completion.
 */
package unnamed;

import android.security.KeyStoreException;

/** Runs one job task on the job executor. */
public final class TaskRunnable implements Runnable {
    public final AgreementSettings task;

    public TaskRunnable(AgreementSettings task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (KeyStoreException e) {
            Logger.e("TaskRunnable", "execute : " + e);
        }
    }
}
