/*
 * A ServiceRequest that posts the IMEI and a time to the hashed IMEI endpoint. processResponse
 * keeps the reply's hashedImei field on this object and in the agent's shared preferences.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Asks the server for the hashed form of an IMEI; the answer is kept in hashedImei and in
 * HASHED_IMEI.
 */
public final class ImeiInfo extends ServiceRequest {
    public String hashedImei = "";

    public ImeiInfo(Context context, String imei, long time) throws JSONException {
        super(context, "/api/v1/device/hashedimei", "POST", new DeviceInfo().put("imei", imei).put("time", time), "IMEI:" + imei);
    }

    @Override
    public void processResponse(HttpURLConnection connection) throws IOException {
        hashedImei = readField(connection, "hashedImei");
        // apply writes in the background, so the stored value may reach disk after this method
        // returns.
        AgreementSettings.prefs(context).edit().putString("HASHED_IMEI", hashedImei).apply();
    }
}
