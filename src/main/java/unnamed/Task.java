/*
 * Single no-argument callback, invoked by ViewRunnable when its kind is 4.
 */
package unnamed;

public interface Task {
    void run();
}
