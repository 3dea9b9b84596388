/*
 * Hands out a new AttestationUtils on every call to get; no instance is shared or cached.
 */
package unnamed;

import com.samsung.android.security.keystore.AttestationUtils;

/** The attestation library for KeyHelper. */
public final class AttestationUtilsProvider {
    private AttestationUtilsProvider() {
    }

    public static AttestationUtils get() {
        return new AttestationUtils();
    }
}
