/*
 * A plain holder. cycle starts at 0 and the strings stay null until an answer sets them.
 */
package unnamed;

/** What a registration or heartbeat answer sets for the next heartbeat. */
public final class HeartbeatConfig {
    public int cycle;
    public String timeRangeFrom;
    public String timeRangeTo;
    public String serviceUrl;
    public String secuRetryThreshold;
    public String pollingThreshold;
}
