// Stand-in for the attestation library's key parameters (no registry serves it): the alias, the
// challenge, the algorithm and the keystore's own parameters.
package com.samsung.android.security.keystore;

import android.security.keystore.KeyGenParameterSpec;

public final class AttestParameterSpec {
    private final String alias;
    private final byte[] challenge;
    private final String algorithm;
    private final KeyGenParameterSpec keyGenParameterSpec;

    private AttestParameterSpec(Builder builder) {
        alias = builder.alias;
        challenge = builder.challenge;
        algorithm = builder.algorithm;
        keyGenParameterSpec = builder.keyGenParameterSpec;
    }

    public String getAlias() {
        return alias;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public KeyGenParameterSpec getKeyGenParameterSpec() {
        return keyGenParameterSpec;
    }

    public static final class Builder {
        private final String alias;
        private final byte[] challenge;
        private String algorithm = "RSA";
        private KeyGenParameterSpec keyGenParameterSpec;

        public Builder(String alias, byte[] challenge) {
            this.alias = alias;
            this.challenge = challenge;
        }

        public Builder setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder setKeyGenParameterSpec(KeyGenParameterSpec keyGenParameterSpec) {
            this.keyGenParameterSpec = keyGenParameterSpec;
            return this;
        }

        public AttestParameterSpec build() {
            return new AttestParameterSpec(this);
        }
    }
}
