package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessoryRequest extends DeviceJsonRequest {
    public final AccessoryInfo accessoryInfo;
    public final Context accessoryKey;

    public AccessoryRequest(Context context, AccessoryInfo accessoryInfo) throws JSONException {
        // The "TWID:" prefix is added here and in the body's accessorySerialNumber, so the two
        // always match.
        super(context, "/api/v1/accessory", "GET", buildBody(context, accessoryInfo),
                "TWID:" + accessoryInfo.serialNumber);
        this.accessoryInfo = accessoryInfo;
        this.accessoryKey = context;
    }

    private static JSONObject buildBody(Context context, AccessoryInfo accessoryInfo) {
        JSONObject json = new DeviceInfo();
        try {
            JSONObject accessoryVO = new JSONObject();
            accessoryVO.put("accessoryTypeCode", accessoryInfo.typeCode);
            accessoryVO.put("accessorySerialNumber", "TWID:" + accessoryInfo.serialNumber);
            // Optional fields are left out of the body when empty rather than sent as empty
            // strings.
            if (!TextUtils.isEmpty(accessoryInfo.modelId)) {
                accessoryVO.put("accessoryModelID", accessoryInfo.modelId);
            }
            if (!TextUtils.isEmpty(accessoryInfo.mcc)) {
                accessoryVO.put("accessoryMCC", accessoryInfo.mcc);
            }

            accessoryVO.put("hostDeviceInfo", new JSONObject()
                    .put("hostDeviceMccByNetwork", AgreementSettings.getDeviceValue(TelephonyUtils.ID_TAG_TWELVE, context))
                    .put("hostDeviceMncByNetwork", AgreementSettings.getDeviceValue(TelephonyUtils.ID_TAG_NINE, context))
            );
            json.put("accessoryVO", accessoryVO);
        } catch (JSONException e) {
            // The partly filled body is still returned after this.
            Logger2.e("llIlIllllllllllllllI", "JSONException: " + e);
        }
        return json;
    }

    @Override
    public final void saveAccessToken(HttpURLConnection connection) {
        String token = connection.getHeaderField("access_token");
        // A missing or empty header clears the stored token to "" instead of keeping the previous
        // one.
        if (TextUtils.isEmpty(token)) {
            Logger2.v("llIIllllIIlllIIIIlll", "Access token is empty, reset token");
            token = "";
        }
        if (TextUtils.isEmpty(token)) {
            accessoryInfo.accessToken = "";
        } else {
            accessoryInfo.accessToken = token;
        }
    }

    @Override
    public final String getAccessToken() {
        return accessoryInfo.accessToken;
    }

    @Override
    public final void processResponse(HttpURLConnection connection) {
        // Any response reaching here marks the accessory state 1 and persists it under
        // accessoryKey.
        accessoryInfo.state = 1;
        AgreementSettings.persistAccessory(accessoryKey, accessoryInfo);
    }
}
