/*
 * getInstance gives a process-wide holder for the integrity answer and the SecureRandom. empty
 * makes a fresh, unshared result. A new result's payload starts as "" and its other strings as
 * null.
 */
package unnamed;

import java.security.SecureRandom;

/**
 * What the integrity check answered (its payload, device id, version tag and algorithm), and the
 * one holder of the agent's SecureRandom.
 */
public final class DeviceInfoResult {
    private static final DeviceInfoResult HOLDER = new DeviceInfoResult();

    public String payload = "";
    public String deviceId, tag, alg;
    public final Object random = new SecureRandom();

    public static DeviceInfoResult getInstance() {
        return HOLDER;
    }

    public static DeviceInfoResult empty() {
        return new DeviceInfoResult();
    }
}
