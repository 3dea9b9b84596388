/*
 * Creates, attests and removes per-purpose keys in the Android Keystore and hands out their
 * certificate chains as encoded bytes. A KeyHelper is bound to one Sequence, and that Sequence's
 * alias names the keystore entry every method touches. getCertificates runs the full flow in
 * order: delete any old key, generate an RSA key, fetch a challenge from ChallengeStore, attest
 * the key with it, read the chain back, then delete the key. signData and getCertificateChainBytes
 * go through AttestationUtils rather than the plain keystore.
 */
package com.sec.android.soagent.client.key;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import com.samsung.android.security.keystore.AttestParameterSpec;
import com.samsung.android.security.keystore.AttestationUtils;
import com.sec.android.soagent.client.ChallengeStore;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import unnamed.AttestationUtilsProvider;
import unnamed.Logger;
import unnamed.RequestType;

public class KeyHelper {
  private static final String TAG = KeyHelper.class.getSimpleName();

  private final Sequence sequence;
  /**
   * attestKey reads this field, so setChallenge must run first for a fetched challenge to reach
   * attestation.
   */
  private String challenge = "";
  private final AttestationUtils attestationUtils = AttestationUtilsProvider.get();

  private KeyHelper(Sequence sequence) {
    this.sequence = sequence;
  }

  /**
   * Any failure returns null, which getCertificates treats the same as an empty challenge through
   * TextUtils.isEmpty.
   */
  private String obtainSignedChallenge(Context context, String requestData) {
    try {
      ChallengeStore challengeStore = new ChallengeStore(context, requestData);
      challengeStore.setRequestType(RequestType.ATTESTATION);
      return challengeStore.getChallenge();
    } catch (Exception e) {
      Logger.e(TAG, e.getMessage());
      return null;
    }
  }

  /**
   * Each call generates a new EC key pair under the sequence alias, signs the UTF-8 bytes of data
   * with SHA256withECDSA and returns the signature in Base64. A caught failure, including a null
   * data argument, leaves the empty string as the result.
   */
  public String signData(String data) {
    String signature = "";
    try {
      Signature s = Signature.getInstance("SHA256withECDSA");
      KeyPair keyPair =
          attestationUtils.generateKeyPair(
              new AttestParameterSpec.Builder(
                      sequence.getAlias(), "".getBytes(UTF_8))
                  .setAlgorithm(KeyProperties.KEY_ALGORITHM_EC)
                  .setKeyGenParameterSpec(
                      new KeyGenParameterSpec.Builder(
                              sequence.getAlias(),
                              KeyProperties.PURPOSE_SIGN
                                  | KeyProperties.PURPOSE_VERIFY)
                          .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                          .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                          .build())
                  .build());
      s.initSign(keyPair.getPrivate());
      s.update(data.getBytes(UTF_8));
      signature = Base64.getEncoder().encodeToString(s.sign());
    } catch (NoSuchAlgorithmException
        | SignatureException
        | InvalidKeyException
        | IllegalArgumentException
        | ProviderException
        | NullPointerException e) {
      e.printStackTrace();
    }
    return signature;
  }

  public ArrayList<byte[]> getCertificateChainBytes() throws CertificateChainException {
    ArrayList<byte[]> byteList = new ArrayList<>();
    // A null chain skips the loop, so the size check below throws.
    Certificate[] certLists = attestationUtils.getCertificateChain(sequence.getAlias());
    if (certLists != null) {
      for (Certificate cert : certLists) {
        try {
          byteList.add(cert.getEncoded());
        } catch (CertificateEncodingException e) {
          e.printStackTrace();
        }
      }
    }

    // Certificates that failed to encode were skipped, so only encodable ones count: a chain of
    // four, or of three with one unencodable, both throw.
    if (byteList.size() != 3) throw new CertificateChainException();
    return byteList;
  }

  /**
   * Attests the key under the alias with the stored challenge's UTF-8 bytes and stores the
   * returned chain for that alias. Caught exceptions are dropped, so the method returns normally
   * whether or not a chain was stored.
   */
  public void attestKey() {
    KeyStore ks;
    try {
      ks = KeyStore.getInstance("AndroidKeyStore");
      ks.load(null);
      Iterable certLists =
          attestationUtils.attestKey(sequence.getAlias(), challenge.getBytes(UTF_8));

      attestationUtils.storeCertificateChain(sequence.getAlias(), certLists);
    } catch (KeyStoreException
        | IOException
        | NoSuchAlgorithmException
        | ProviderException
        | CertificateException e) {
    }
  }

  public ArrayList<byte[]> getCertificates(Context context, String requestData) {
    ArrayList<byte[]> byteList = new ArrayList<>();
    try {
      // Starts from a fresh entry so the key attested below is the one generated in this call.
      deleteKey();
      generateRsaKey();

      String signedChallenge = obtainSignedChallenge(context, requestData);
      if (!TextUtils.isEmpty(signedChallenge)) {
        setChallenge(signedChallenge);
        // getCertificateChain then reads whatever chain the keystore holds for the alias after
        // this step.
        attestKey();

        List<X509Certificate> certLists = getCertificateChain();
        if (certLists != null) {
          for (int i = 0; i < certLists.size(); i++) {
            X509Certificate cert = certLists.get(i);
            try {
              byteList.add(cert.getEncoded());
            } catch (CertificateEncodingException e) {
              e.printStackTrace();
            }
          }
        }
      } else {
        Logger.w(TAG, "Challenge is empty");
      }
    } catch (Exception e) {
      // Every failure in the flow ends here, and the list returned may then be empty or hold only
      // the certificates gathered so far.
      Logger.w(TAG, "Failed to get Certificate");
    }
    // Runs after success and after a caught failure alike, so the attested key does not outlive
    // this call.
    deleteKey();
    return byteList;
  }

  /**
   * Makes a 2048-bit RSA key for signing and verifying with SHA-256 and PSS padding under the
   * alias. On a caught error only a log line is written and no key is created.
   */
  public void generateRsaKey() {
    KeyPairGenerator kpg;

    try {
      kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

      kpg.initialize(
          new KeyGenParameterSpec.Builder(
              sequence.getAlias(),
              KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
              .setDigests(KeyProperties.DIGEST_SHA256)
              .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
              .setKeySize(2048)
              .build());

      kpg.generateKeyPair();
    } catch (NoSuchProviderException
        | NoSuchAlgorithmException
        | InvalidAlgorithmParameterException e) {
      Logger.e(TAG, e.toString());
    }
  }

  public void deleteKey() {
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      // AndroidKeyStore must be loaded before containsAlias or deleteEntry can be used; a null
      // parameter suffices.
      keyStore.load(null);
      if (keyStore.containsAlias(sequence.getAlias())) {
        keyStore.deleteEntry(sequence.getAlias());
        Logger.i(TAG, "Remove key");
      }
    } catch (IOException
        | NoSuchAlgorithmException
        | CertificateException
        | KeyStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when loading fails or the alias has no chain; otherwise each entry is cast to
   * X509Certificate in keystore order.
   */
  public List<X509Certificate> getCertificateChain() {
    KeyStore keyStore;
    Certificate[] certificateChain = null;
    try {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);

      certificateChain = keyStore.getCertificateChain(sequence.getAlias());
    } catch (IOException
        | KeyStoreException
        | NoSuchAlgorithmException
        | CertificateException e) {
    }
    if (certificateChain == null) {
      return null;
    }

    List<X509Certificate> certList = new ArrayList<>();
    for (Certificate certificate : certificateChain) {
      certList.add((X509Certificate) certificate);
    }

    return certList;
  }

  /**
   * The only way to build a KeyHelper, since the constructor is private.
   */
  public static KeyHelper forSequence(Sequence sequence) {
    return new KeyHelper(sequence);
  }

  public void setChallenge(String challenge) {
    this.challenge = challenge;
  }

  /**
   * Each constant pairs a number with the keystore alias used for its key; only the alias is read
   * in this class.
   */
  public enum Sequence {
    ADD(1, "DMService"),
    HASHED_IMEI(2, "Hashed_Imei"),
    CELL_INFO(3, "CellInfo"),
    ;

    private final int sequence;
    private final String alias;

    Sequence(int sequence, String alias) {
      this.sequence = sequence;
      this.alias = alias;
    }

    public String getAlias() {
      return alias;
    }
  }

  public static class CertificateChainException extends Exception {
    public CertificateChainException() {
      super("failed to make Certificate Chain");
    }
  }
}
