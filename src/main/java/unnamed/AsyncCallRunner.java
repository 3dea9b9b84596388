/*
 * Runs a callable task on whichever thread executes this Runnable, then posts the outcome to the
 * Handler's thread inside a ViewUpdateTask that also holds this runner.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;

public final class AsyncCallRunner implements Runnable {

    public AsyncCallRunner(CallableTask callable, Handler handler, ResultListener callback) {
        this.callable = callable;
        this.handler = handler;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result = null;
        try {
            result = this.callable.call();
        } catch (Exception e) {
            // the result stays null when the call fails
        }
        // Posted even when the call throws, so the Handler side always runs and receives null in
        // that case.
        this.handler.post(new ViewUpdateTask(this, result, 3));
    }

    public final ResultListener callback;
    public final Callable callable;
    public final Handler handler;
}
