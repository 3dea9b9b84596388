/*
 * Specialises DeviceJsonRequest for calls that need no device token. The token is always empty and
 * saving one does nothing, so a response never changes stored credentials. Subclasses only decide
 * what to do with the answer, typically by pulling one field out with readField.
 */
package unnamed;

import android.content.Context;
import android.security.KeyStoreException;

import com.sec.android.soagent.client.RestfulClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for something the server works out (a challenge, a hashed IMEI, a pseudonym). It
 * carries no device token and stores none; execute sends it to that base URL.
 */
public abstract class ServiceRequest extends DeviceJsonRequest {
    public ServiceRequest(Context context, String path, String method, JSONObject body, String consumerId) {
        super(context, path, method, body, consumerId);
    }

    public ServiceRequest(Context context, String path, JSONObject body) {
        super(context, path, body);
    }

    public void execute(String baseUrl) throws KeyStoreException, RestfulClient.DIRException,
            RestfulClient.ForbiddenException, RestfulClient.RestException {
        // Adds nothing beyond the inherited send with the given base URL.
        send(baseUrl);
    }

    @Override
    public String getAccessToken() {
        // Always the empty string, never a stored token.
        return "";
    }

    @Override
    public void saveAccessToken(HttpURLConnection connection) {
    }

    /** One field of the answer's JSON body. */
    public static String readField(HttpURLConnection connection, String name) throws IOException {
        try {
            // optString gives "" for a missing field. A body that is not a JSON object throws
            // JSONException, which is wrapped in IOException so callers handle a single exception
            // type.
            return new JSONObject(readResponseBody(connection)).optString(name);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
