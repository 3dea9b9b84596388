/*
 * Runs KeyHelper and the keystore utilities against AndroidKeyStore, ServerStandIn and the
 * attestation classes. Attested chains are checked by verifying each certificate against the next
 * one's public key. Key aliases such as Hashed_Imei, DMService and CellInfo come from the sequence
 * chosen with KeyHelper.forSequence.
 */
package com.sec.android.soagent.client.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;
import android.security.samsungattestation.ISamsungAttestation;

import com.samsung.android.security.keystore.AttestationRemoteRequest;
import com.samsung.android.security.keystore.SamsungKeyStoreUtils;

import host.AgentTest;
import host.Device;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

/** The key helpers over the attestation stand-ins. */
public class KeyHelperTest extends AgentTest {
    static X509Certificate parse(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    @Test
    public void certificatesAreAttestedForTheServersChallengeAndTheKeyRemoved() throws Exception {
        // Device.server() is set up before getCertificates, which fetches its challenge from
        // /api/v1/new/challenge.
        Device.server();
        KeyHelper helper = KeyHelper.forSequence(KeyHelper.Sequence.HASHED_IMEI);

        ArrayList<byte[]> certificates = helper.getCertificates(Device.app(), "UN1");

        assertEquals(3, certificates.size());
        // verify throws on a bad signature, so these lines need no assertion. The leaf is signed
        // by the middle certificate, and the middle by the last.
        parse(certificates.get(0)).verify(parse(certificates.get(1)).getPublicKey());
        parse(certificates.get(1)).verify(parse(certificates.get(2)).getPublicKey());
        assertEquals("/api/v1/new/challenge", Device.server().received().get(Device.server().received().size() - 1).path);
        // After handing out the certificates, the helper has deleted the key and holds no chain.
        assertFalse(keyStore().containsAlias("Hashed_Imei"));
        assertNull(helper.getCertificateChain());
    }

    @Test
    public void signatureVerifiesWithTheNewKeyAndAChainMustHaveThreeCertificates() throws Exception {
        KeyHelper helper = KeyHelper.forSequence(KeyHelper.Sequence.ADD);

        // The result is a Base64 ECDSA signature over the UTF-8 bytes. It is checked against the
        // DMService certificate using SHA256withECDSA.
        String signature = helper.signData("data");

        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(keyStore().getCertificate("DMService"));
        verifier.update("data".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(signature)));
        // Null data yields an empty string rather than an exception.
        assertEquals("", helper.signData(null));
        try {
            helper.getCertificateChainBytes();
            throw new AssertionError("a one-certificate chain was taken");
        } catch (KeyHelper.CertificateChainException expected) {
            // only the key's own certificate is there
        }
        // A challenge is set, then the key is attested, and the chain grows from one certificate
        // to three, which getCertificateChainBytes accepts.
        helper.setChallenge("c1");
        helper.attestKey();
        assertEquals(3, helper.getCertificateChainBytes().size());
    }

    @Test
    public void deprecatedUtilsAttestAndStoreAndRemoteRequestsPickTheirOperation() throws Exception {
        // Creates the CellInfo key that the utility calls below attest and store.
        KeyHelper.forSequence(KeyHelper.Sequence.CELL_INFO).generateRsaKey();
        SamsungKeyStoreUtils utils = new SamsungKeyStoreUtils();

        Iterable<byte[]> chain = utils.SamsungAttestKey("CellInfo", "c2".getBytes(StandardCharsets.UTF_8));
        utils.storeCertificateChain("CellInfo", chain);

        // After storing, the keystore holds the three-certificate chain for CellInfo.
        assertEquals(3, keyStore().getCertificateChain("CellInfo").length);
        assertTrue(utils.SamsungAttestKeyDeviceIds("CellInfo", new byte[] {1}).iterator().hasNext());

        List<String> calls = new ArrayList<>();
        // Each method records which one was called, and the boolean from calls.add serves as the
        // result.
        ISamsungAttestation service = new ISamsungAttestation() {
            @Override
            public Object storeCertificateChain(String alias, List chain) {
                return calls.add("default " + alias);
            }

            @Override
            public Object storeDeviceCertificateChain(String alias, List chain) throws RemoteException {
                return calls.add("alternate " + alias);
            }
        };
        // The third constructor argument selects the method: 0 calls storeCertificateChain and 1
        // calls storeDeviceCertificateChain.
        new AttestationRemoteRequest("a", new ArrayList(), 0).execute(service);
        new AttestationRemoteRequest("b", new ArrayList(), 1).execute(service);
        assertEquals("[default a, alternate b]", calls.toString());
    }
}
