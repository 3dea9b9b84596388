/*
 * Lazily creates one shared holder whose executor runs tasks on a single thread from
 * ExecutorThreadFactory. getInstance locks the class on every call, so concurrent first calls
 * build only one.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static volatile ExecutorHolder instance;
    /**
     * Typed as Object, so callers must cast it before use.
     */
    public Object executor;

    public static ExecutorHolder getInstance() {
        synchronized (ExecutorHolder.class) {
            if (instance == null) {
                ExecutorHolder holder = new ExecutorHolder();
                holder.executor = Executors.newSingleThreadExecutor(new ExecutorThreadFactory());
                instance = holder;
            }
        }
        return instance;
    }
}
