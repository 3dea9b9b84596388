package unnamed;

import android.content.Context;
import android.security.KeyStoreException;

import com.sec.android.soagent.client.RestfulClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/** Sends the cell info, under the hashed IMEI and the attested certificates, for a pseudonym. */
public final class PseudonymRequest extends DeviceJsonRequest {
    public PseudonymRequest(Context context, String path, JSONObject body) {
        super(context, path, body);
    }

    public void setServerUrl(String baseUrl) throws KeyStoreException, RestfulClient.DIRException,
            RestfulClient.ForbiddenException, RestfulClient.RestException {
        send(baseUrl);
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public void processResponse(HttpURLConnection connection) throws IOException {
        Logger2.info("PseudonymRequest", "Pseudonym : " + readResponseBody(connection));
    }
}
