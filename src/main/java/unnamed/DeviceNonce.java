/*
 * Asks the integrity service for signed device information bound to a fresh random nonce, then
 * unpacks the reply. The constructor stores the service handle in a static field that
 * fetchDeviceInfo uses, so an instance must exist before the first fetch. fetchDeviceInfo makes a
 * 32-byte nonce, sends its hex form, and splits the returned JWS. It then reads the header and
 * payload JSON, checks the echoed nonce, and hands the fields to getDeviceInfoResult.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.util.Base64;

import com.samsung.android.iccc.IntegrityControlCheckCenter;
import com.samsung.android.iccclib.ICCCParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceNonce {
    /**
     * Shared by all instances. Each construction overwrites it, and it stays null until the first
     * one.
     */
    public static IntegrityControlCheckCenter integrityCenter;

    public DeviceNonce(Context context) {
        integrityCenter = (IntegrityControlCheckCenter) context.getSystemService("iccc");
    }

    /**
     * Emits two lowercase hex digits per byte, negative bytes included; for example {0x0A, -1}
     * gives "0aff". A 32-byte nonce therefore becomes 64 characters.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
        }
        return sb.toString();
    }

    public static DeviceInfoResult fetchDeviceInfo() throws RemoteException, ICCCParserException {
        try {
            FileInputStream rand = null;
            File randomFile = new File("/dev/urandom");
            byte[] nonceBuffer = new byte[32];
            String hexNonce;
            try {
                rand = new FileInputStream(randomFile);
                // A single read that returns fewer than 32 bytes counts as failure and is not
                // retried.
                if (rand.read(nonceBuffer) != nonceBuffer.length) {
                    throw new ICCCParserException("Failure to generate a random nonce.");
                }
                hexNonce = toHex(nonceBuffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new ICCCParserException("Failure to generate a random nonce.");
            } catch (IOException e) {
                e.printStackTrace();
                throw new ICCCParserException("Failure to generate a random nonce.");
            } finally {
                if (rand != null) {
                    try {
                        rand.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            String signedJwt = integrityCenter.getDeviceInfo(hexNonce);
            // A null reply is not an error: parsing is skipped and DeviceInfoResult.empty() is
            // returned.
            if (signedJwt != null) {
                String[] splitJwt = signedJwt.split("\\.");
                // The reply must have exactly three dot-separated segments; only the first two are
                // decoded here.
                if (splitJwt.length != 3) {
                    throw new ICCCParserException("Invalid JWS in ICCC response.");
                }

                String jwsHeader = splitJwt[0];
                String jwsPayload = splitJwt[1];
                String decodedHeaderString = new String(Base64.decode(jwsHeader.getBytes(), Base64.URL_SAFE));
                String iccTag;
                String iccAlg;
                try {
                    JSONObject jsonHeader = new JSONObject(decodedHeaderString);
                    // A missing version or alg key raises JSONException, which is rethrown as an
                    // ICCCParserException.
                    iccTag = jsonHeader.getString("version");
                    iccAlg = jsonHeader.getString("alg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new ICCCParserException("Invalid Header JSON in ICCC response.", e);
                }

                String jwsPayloadString = new String(Base64.decode(jwsPayload.getBytes(), Base64.URL_SAFE));
                try {
                    JSONObject jsonPayload = new JSONObject(jwsPayloadString);
                    // Requires result to be present as an integer; a missing or non-integer value
                    // fails the parse.
                    jsonPayload.getInt("result");
                    String iccPayload = jsonPayload.getString("resultMessage");
                    String iccNonce = jsonPayload.getString("nonce");
                    String iccDeviceId = jsonPayload.getString("deviceId");

                    // The echoed nonce must equal the hex string that was sent, which ties the
                    // reply to this request; otherwise the call fails.
                    if (iccNonce != null && hexNonce.equals(iccNonce)) {
                        return getDeviceInfoResult(iccPayload, iccDeviceId, iccTag, iccAlg);
                    }

                    throw new ICCCParserException("Wrong Nonce in ICCC response.");
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new ICCCParserException("Invalid JSON in ICCC response.", e);
                }
            }
            return DeviceInfoResult.empty();
        } catch (Throwable th) {
            // Every failure, checked or unchecked, leaves through here with its original type.
            throw rethrowUnchecked(th);
        }
    }

    private static DeviceInfoResult getDeviceInfoResult(String iccPayload, String iccDeviceId, String iccTag, String iccAlg) {
        // resultMessage is itself URL-safe Base64, so it is decoded once more before being stored
        // as the payload. deviceId, version and alg are stored as read.
        String iccPayloadString = new String(Base64.decode(iccPayload, Base64.URL_SAFE));
        DeviceInfoResult result = new DeviceInfoResult();
        result.payload = iccPayloadString;
        result.deviceId = iccDeviceId;
        result.tag = iccTag;
        result.alg = iccAlg;
        return result;
    }

    // Rethrows any failure unchanged without declaring it on the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
