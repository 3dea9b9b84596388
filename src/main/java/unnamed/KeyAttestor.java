/*
 * Manages one RSA key pair in the Android keystore under the alias from the KeyHelper.Sequence:
 * creating it, attesting it against a challenge, reading its certificate chain and deleting it.
 * generateKeyPair creates the key that attestKey, retrieveCertificateChain and deleteKey then look
 * up by the same alias. attestKey reads the public challenge field, so it must be assigned first
 * or an empty challenge is used. Most failures are caught, logged and swallowed.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.samsung.android.security.keystore.AttestationUtils;
import com.sec.android.soagent.client.key.KeyHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public final class KeyAttestor {

    /**
     * Attests the aliased key with the UTF-8 bytes of challenge, then stores the returned
     * certificate chain back under the same alias.
     */
    public final void attestKey() throws android.security.KeyStoreException {
	    try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// AndroidKeyStore must be loaded, with a null parameter, before use; no KeyStore is
			// kept in a field, so each method loads its own.
			keyStore.load(null);
            Iterable attestation = attestationUtils.attestKey(keyHelper.getAlias(), challenge.getBytes(StandardCharsets.UTF_8));
			attestationUtils.storeCertificateChain(keyHelper.getAlias(), attestation);
		} catch (KeyStoreException | IOException | NoSuchAlgorithmException | ProviderException | CertificateException e) {
            Logger.error("IllllIIIlIIlIIIlIIll", "attestKey : " + e);
            e.printStackTrace();
		}
    }

    /**
     * Static and instance-free: sends a GET with the key name to the challenge endpoint at the
     * configured server URL.
     */
    public static String requestChallenge(Context context, String keyName) {
        try {
            // The server accepts at most 40 characters
            keyName = keyName.length() > 40 ? keyName.substring(0, 40) : keyName;
            ApiRequest api = new ApiRequest(context, "/api/v1/new/challenge", "GET", keyName);
            api.execute(AgreementSettings.serverUrl);
            String response = api.response;
            // An absent or empty response gives "", while any exception gives null, so callers see
            // two different failure values.
            return response == null || response.isEmpty() ? "" : api.response;
        } catch (Exception e) {
            Logger.error("IllllIIIlIIlIIIlIIll", "requestChallenge : " + e);
            e.printStackTrace();
            return null;
        }
    }

	public final void deleteKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Deletion and its log line happen only when the entry exists, so repeated calls do
            // nothing after the first.
            if (keyStore.containsAlias(keyHelper.getAlias())) {
                keyStore.deleteEntry(keyHelper.getAlias());
                Logger.log("IllllIIIlIIlIIIlIIll", "Remove key");
            }
		} catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException e) {
            Logger.error("IllllIIIlIIlIIIlIIll", "deleteKey : " + e);
            e.printStackTrace();
		}
    }

	/**
	 * Returns the stored chain as X509Certificate objects in keystore order, or null when the
	 * alias has no chain or the keystore fails.
	 */
	public final ArrayList<X509Certificate> retrieveCertificateChain() {
		Certificate[] chain;
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			chain = keyStore.getCertificateChain(keyHelper.getAlias());
		} catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            Logger.error("IllllIIIlIIlIIIlIIll", "retriveCertificateChain : " + e);
            e.printStackTrace();
			chain = null;
		}
		if (chain == null) {
			return null;
		}
		ArrayList<X509Certificate> arrayList = new ArrayList<>();
		for (Certificate certificate : chain) {
			// The cast is unchecked; a non-X.509 entry would throw ClassCastException, which is
			// not caught here.
			arrayList.add((X509Certificate) certificate);
		}
		return arrayList;
	}

    public final KeyHelper.Sequence keyHelper;
    public final AttestationUtils attestationUtils = new AttestationUtils();
	public final void generateKeyPair() {
		try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            // A 2048-bit RSA key restricted to signing and verifying, with SHA-256 digests and PSS
            // padding.
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(keyHelper.getAlias(), KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setDigests("SHA-256").setSignaturePaddings("PSS").setKeySize(2048).build());
            keyPairGenerator.generateKeyPair();
		} catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            Logger.error("IllllIIIlIIlIIIlIIll", "generateKeyPair : " + e);
            e.printStackTrace();
		}
    }

    public KeyAttestor(KeyHelper.Sequence keyHelper) {
        this.keyHelper = keyHelper;
    }
	public String challenge = "";
}
