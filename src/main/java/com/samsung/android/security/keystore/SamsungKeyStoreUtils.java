/*
 * Keeps older method names working by forwarding each call to one AttestationUtils instance
 * created in the constructor. Each public method logs a deprecation warning under TAG, then passes
 * its arguments through unchanged.
 */
package com.samsung.android.security.keystore;

import android.security.KeyStoreException;
import android.util.Log;

@Deprecated
public class SamsungKeyStoreUtils {
    private static final String TAG = "SamsungKeyStoreUtils";
    /**
     * Created once per instance and shared by all three methods.
     */
    private final AttestationUtils mAttestationUtils;

    @Deprecated
    public SamsungKeyStoreUtils() {
        this.mAttestationUtils = new AttestationUtils();
    }

    @Deprecated
    public Iterable<byte[]> SamsungAttestKey(String alias, byte[] attestChallenge) {
        // The warning is logged on every call, not just the first.
        Log.w(TAG, "SamsungKeyStoreUtils will be deprecated since API level 32, use AttestationUtils");
        return this.mAttestationUtils.attestKey(alias, attestChallenge);
    }

    @Deprecated
    public Iterable<byte[]> SamsungAttestKeyDeviceIds(String alias, byte[] attestChallenge) {
        Log.w(TAG, "SamsungKeyStoreUtils will be deprecated since API level 32, use AttestationUtils");
        return this.mAttestationUtils.attestDevice(alias, attestChallenge);
    }

    @Deprecated
    public void storeCertificateChain(String alias, Iterable<byte[]> certificateChain) throws KeyStoreException, java.security.KeyStoreException {
        Log.w(TAG, "SamsungKeyStoreUtils will be deprecated since API level 32, use AttestationUtils");
        this.mAttestationUtils.storeCertificateChain(alias, certificateChain);
    }
}
