/*
 * Shared plumbing for JSON calls over HttpURLConnection: it sets request headers, reads success
 * and error bodies into strings, parses a JSON error body, tags thread traffic and produces Base64
 * SHA-256 digests. setRequestHeaders takes the Authorization value from the subclass's
 * getAuthToken, and the static helpers use no instance state.
 */
package unnamed;

import android.content.Context;
import android.net.TrafficStats;
import android.security.KeyStoreException;
import android.text.TextUtils;
import android.util.Base64;

import com.sec.android.soagent.client.RestfulClient;
import com.sec.android.soagent.client.key.KeyHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for API clients: holds the request's path, HTTP method and consumer id. Subclasses supply the
 * auth token, error handling and response handling.
 */
public abstract class BaseApiClient {
    public final Context context;
    public final String path;
    public final String consumerId;
    public final String method;

    public BaseApiClient(Context context, String path, String method, String consumerId) {
        this.context = context;
        this.path = path;
        this.method = method;
        this.consumerId = consumerId;
    }

    /**
     * readLine strips line terminators, so lines are joined with no separator ("a\nb" becomes
     * "ab"); closing the reader also closes the stream.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder response = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        }
        return response.toString();
    }
    /**
     * getInputStream throws IOException on error statuses, so error bodies have to be read through
     * parseErrorResponse.
     */
    public static String readResponseBody(HttpURLConnection connection) throws IOException {
        try (InputStream is = connection.getInputStream()) {
            return readStream(is);
        }
    }

    public abstract String getAuthToken() throws KeyStoreException;

    // Implemented in subclasses to process an error response
    public abstract void handleErrorResponse(HttpURLConnection connection) throws RestfulClient.DIRException, IOException;

    // Implemented in subclasses to process the HTTP response
    public abstract void processResponse(HttpURLConnection connection) throws IOException;

    /**
     * This must run before the connection connects, because request properties cannot be set
     * afterwards; a KeyStoreException from getAuthToken leaves Authorization unset.
     */
    public void setRequestHeaders(HttpURLConnection connection) throws KeyStoreException, KeyHelper.CertificateChainException {
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Authorization", getAuthToken());
    }

    // Tags the current thread's traffic with a random six-digit value
    public static void assignTrafficTag() {
        SecureRandom secureRandom = (SecureRandom) DeviceInfoResult.getInstance().random;
        // nextInt(900000) gives 0..899999, so the tag lies in 100000..999999; the shared random
        // must really be a SecureRandom, or the cast above throws.
        final int nextInt = secureRandom.nextInt(900000) + 100000;
        TrafficStats.setThreadStatsTag(nextInt);
        Logger.info("lIllIIIlIlllllIIlllI", "tag : " + TrafficStats.getThreadStatsTag());
    }

    public static ErrorResponse parseErrorResponse(HttpURLConnection conn) throws IOException {
        try (InputStream errorStream = conn.getErrorStream()) {
            // A missing error stream and an empty body both return null.
            String errorString = errorStream == null ? null : readStream(errorStream);
            if (TextUtils.isEmpty(errorString)) {
                return null;
            }
            ErrorResponse errorResponse = new ErrorResponse();
            // Invalid JSON is logged and still yields an ErrorResponse with unset fields;
            // optString gives "" for absent keys, so {"code":"E1"} leaves message and retryPeriod
            // empty.
            try {
                final JSONObject jsonObject = new JSONObject(errorString);
                errorResponse.code = jsonObject.optString("code");
                errorResponse.message = jsonObject.optString("message");
                errorResponse.retryPeriod = jsonObject.optString("retryPeriod");
            } catch (JSONException e) {
                Logger.error("llIIlIIlIllIllIlllII", "Failed to parse error data");
            }
            return errorResponse;
        }
    }

    public static String sha256Base64(String input){

        byte[] sha256 = null;

        try {
            // The platform default charset encodes the input, so non-ASCII text may hash
            // differently where defaults differ.
            byte[] inputBytes = input.getBytes(Charset.defaultCharset());
            MessageDigest instance = MessageDigest.getInstance("sha256");
            instance.reset();
            sha256 = instance.digest(inputBytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("lIllIIIlIlllllIIlllI", "getSHADigest : " + e);
        }

        // NO_WRAP keeps the 44-character encoding of the 32-byte digest on one line with no
        // trailing newline.
        byte[] base64Encoded = Base64.encode(sha256, Base64.NO_WRAP);
        return new String(base64Encoded, Charset.defaultCharset());
    }
}
