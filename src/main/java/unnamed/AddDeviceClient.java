/*
 * Issues a device request whose access token comes from the DEVICE_PREFERENCE store and whose
 * response handling depends on requestKind. Every kind first runs the inherited response
 * processing. Kind 0 then records that the add finished, with a timestamp, logs it, resets the
 * retry count and, for one country, schedules the next check. Kind 2 records that the pre-add
 * finished, logs it and resets the retry count. The token read and the completion flags share the
 * same preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Request whose post-response bookkeeping depends on requestKind: 0 records a completed add, 2 a
 * completed pre-add, and any other value only runs the base handling.
 */
public final class AddDeviceClient extends DeviceJsonRequest {
    /**
     * Set once at construction, this picks both the token branch and the steps run after a
     * response.
     */
    public final int requestKind;

    public AddDeviceClient(Context context, String path, String method, JSONObject body, String consumerId, int requestKind) {
        super(context, path, method, body, consumerId);
        this.requestKind = requestKind;
    }

    @Override
    public final String getAccessToken() {
        // Every branch reads the same ACCESS_TOKEN key, so requestKind does not change the result,
        // and a missing token gives an empty string.
        String str = "";
        switch (this.requestKind) {
            case 0:
                return context.getSharedPreferences("DEVICE_PREFERENCE", 0).getString("ACCESS_TOKEN", str);
            case 1:
                return context.getSharedPreferences("DEVICE_PREFERENCE", 0).getString("ACCESS_TOKEN", str);
            default:
                return context.getSharedPreferences("DEVICE_PREFERENCE", 0).getString("ACCESS_TOKEN", str);
        }
    }

    @Override
    public final void processResponse(HttpURLConnection httpURLConnection) throws IOException {
        switch (this.requestKind) {
            case 0:
                // The base handling runs first, so if it throws IOException the completion flag
                // and timestamp below are never written.
                super.processResponse(httpURLConnection);
                Context context = this.context;
                SharedPreferences.Editor edit = context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit();
                edit.putBoolean("DEVICE_ADD_COMPLETE", true);
                edit.putLong("DEVICE_ADD_COMPLETE_DATE", System.currentTimeMillis());
                edit.apply();
                AccessoryDatabase.getInstance(context).insertLog("AddClient - setAddDeviceComplete");
                AgreementSettings.setRetryCount(context, 0);
                // Korean devices schedule the next check one day ahead
                if ("KR".equalsIgnoreCase(AgreementSettings.toCountryCode(DeviceProperties.getInstance(context).countryIso))) {
                    AgreementSettings.setNextCheckTime(context, System.currentTimeMillis() + 86400000);
                    return;
                }
                // Other countries leave the next check time as it was.
                return;
            case 1:
            default:
                super.processResponse(httpURLConnection);
                return;
            case 2:
                super.processResponse(httpURLConnection);
                Context context2 = this.context;
                SharedPreferences.Editor edit2 = context2.getSharedPreferences("DEVICE_PREFERENCE", 0).edit();
                edit2.putBoolean("DEVICE_PRE_ADD_COMPLETE", true);
                edit2.apply();
                AccessoryDatabase.getInstance(context2).insertLog("PreAddClient - setPreAddDeviceComplete");
                AgreementSettings.setRetryCount(context2, 0);
                return;
        }
    }
}
