/*
 * Names the one purpose a challenge can be requested for.
 */
package unnamed;

/** What a challenge is asked for. */
public enum RequestType {
    ATTESTATION
}
