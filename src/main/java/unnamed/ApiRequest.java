package unnamed;

import android.content.Context;
import android.security.KeyStoreException;

import com.sec.android.soagent.client.RestfulClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server for an attestation challenge for a key name; the answer is in response. */
public final class ApiRequest extends DeviceJsonRequest {
    public String response;

    public ApiRequest(Context context, String path, String method, String keyName) throws JSONException {
        super(context, path, method, new DeviceInfo().put("keyName", keyName), keyName);
    }

    public void execute(String baseUrl) throws KeyStoreException, RestfulClient.DIRException,
            RestfulClient.ForbiddenException, RestfulClient.RestException {
        send(baseUrl);
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    // The device's access token is not this request's to change.
    @Override
    public void saveAccessToken(HttpURLConnection connection) {
    }

    @Override
    public void processResponse(HttpURLConnection connection) throws IOException {
        try {
            response = new JSONObject(readResponseBody(connection)).optString("challenge");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
