/*
 * One process-wide flag behind a singleton. It is volatile, so a value set on one thread is seen
 * by reads on others without locking, and it starts as false.
 */
package unnamed;

/** Whether the registration service is at work; the service clears it when it ends. */
public final class HeartbeatManager {
    private static final HeartbeatManager INSTANCE = new HeartbeatManager();

    private volatile boolean enabled;

    private HeartbeatManager() {
    }

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
