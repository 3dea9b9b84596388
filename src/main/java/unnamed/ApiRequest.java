/*
 * A ServiceRequest whose body carries the key name, which also goes to the superclass as its last
 * argument. processResponse copies the challenge field of the reply into response.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

/** Asks the server for an attestation challenge for a key name; the answer is in response. */
public final class ApiRequest extends ServiceRequest {
    /**
     * Null until processResponse has run.
     */
    public String response;

    public ApiRequest(Context context, String path, String method, String keyName) throws JSONException {
        super(context, path, method, new DeviceInfo().put("keyName", keyName), keyName);
    }

    @Override
    public void processResponse(HttpURLConnection connection) throws IOException {
        response = readField(connection, "challenge");
    }
}
