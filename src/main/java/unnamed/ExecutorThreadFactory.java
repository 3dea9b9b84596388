/*
 * Every thread gets the same name, SOAgentJob; nothing else about the thread is set.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** Names the job executor's threads. */
public final class ExecutorThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "SOAgentJob");
    }
}
