package unnamed;

import android.content.Context;
import android.security.KeyStoreException;

import com.sec.android.soagent.client.RestfulClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the hashed form of an IMEI; the answer is kept in hashedImei and in
 * HASHED_IMEI.
 */
public final class ImeiInfo extends DeviceJsonRequest {
    public String hashedImei = "";

    public ImeiInfo(Context context, String imei, long time) throws JSONException {
        super(context, "/api/v1/device/hashedimei", "POST", new DeviceInfo().put("imei", imei).put("time", time), "IMEI:" + imei);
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
    public void saveAccessToken(HttpURLConnection connection) {
    }

    @Override
    public void processResponse(HttpURLConnection connection) throws IOException {
        try {
            hashedImei = new JSONObject(readResponseBody(connection)).optString("hashedImei");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        AgreementSettings.prefs(context).edit().putString("HASHED_IMEI", hashedImei).apply();
    }
}
