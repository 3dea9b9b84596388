// Stand-in for the phone maker's key attestation library (no registry serves it). Attestation here
// is done by a made-up attestation authority of this process: the alias's key gets a leaf
// certificate that carries the challenge, issued by an intermediate under a root, and the chain is
// kept in the AndroidKeyStore stand-in.
package com.samsung.android.security.keystore;

import android.os.RemoteException;
import android.security.samsungattestation.ISamsungAttestation;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import keystore.AndroidKeyStoreProvider;

public class AttestationUtils {
    private static KeyPair root;
    private static KeyPair intermediate;
    private static Certificate rootCertificate;
    private static Certificate intermediateCertificate;

    /** A call to the device's attestation service. */
    public interface checkedRemoteRequest {
        Object execute(ISamsungAttestation service) throws RemoteException;
    }

    private static synchronized void authority() throws Exception {
        if (root == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            root = generator.generateKeyPair();
            intermediate = generator.generateKeyPair();
            rootCertificate = AndroidKeyStoreProvider.certificate("Attestation Root", root.getPublic(), "Attestation Root",
                    root.getPrivate(), null);
            intermediateCertificate = AndroidKeyStoreProvider.certificate("Attestation Key", intermediate.getPublic(),
                    "Attestation Root", root.getPrivate(), null);
        }
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    public KeyPair generateKeyPair(AttestParameterSpec spec) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(spec.getAlgorithm(), "AndroidKeyStore");
            generator.initialize(spec.getKeyGenParameterSpec());
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    /** The alias's key attested for the challenge: leaf, intermediate and root, DER-encoded. */
    public Iterable<byte[]> attestKey(String alias, byte[] challenge) {
        try {
            authority();
            Certificate leaf = keyStore().getCertificate(alias);
            if (leaf == null) {
                throw new ProviderException("no key under " + alias);
            }
            List<byte[]> chain = new ArrayList<>();
            chain.add(AndroidKeyStoreProvider.certificate(alias, leaf.getPublicKey(), "Attestation Key", intermediate.getPrivate(),
                    challenge).getEncoded());
            chain.add(intermediateCertificate.getEncoded());
            chain.add(rootCertificate.getEncoded());
            return chain;
        } catch (ProviderException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    public Iterable<byte[]> attestDevice(String alias, byte[] challenge) {
        return attestKey(alias, challenge);
    }

    /** Keeps the attested chain under the alias, beside its key. */
    public void storeCertificateChain(String alias, Iterable<byte[]> chain) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            List<Certificate> certificates = new ArrayList<>();
            for (byte[] encoded : chain) {
                certificates.add(factory.generateCertificate(new ByteArrayInputStream(encoded)));
            }
            KeyStore keyStore = keyStore();
            keyStore.setKeyEntry(alias, (PrivateKey) keyStore.getKey(alias, null), null, certificates.toArray(new Certificate[0]));
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    public Certificate[] getCertificateChain(String alias) {
        try {
            return keyStore().getCertificateChain(alias);
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    public static Object executeDefaultOperation(String alias, List chain, ISamsungAttestation service) throws RemoteException {
        return service.storeCertificateChain(alias, chain);
    }

    public static Object executeAlternateOperation(String alias, List chain, ISamsungAttestation service) throws RemoteException {
        return service.storeDeviceCertificateChain(alias, chain);
    }
}
