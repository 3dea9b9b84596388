/*
 * Sends one accessory to the server and records the outcome on its AccessoryInfo. The constructor
 * builds the body in buildBody and passes it to DeviceJsonRequest, together with a fixed path and
 * method and the serial prefixed by "TWID:". execute() then calls send and turns each kind of
 * failure into either a retry signal or a stored failed state. The overrides keep the access token
 * on accessoryInfo, and mark the accessory registered and persist it when a response is processed.
 */
package unnamed;

import android.content.Context;
import android.security.KeyStoreException;
import android.text.TextUtils;

import com.sec.android.soagent.client.RestfulClient;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessoryRequest extends DeviceJsonRequest {
    /**
     * The overrides below read and write the token and state here, so they update the same object
     * that was passed in.
     */
    public final AccessoryInfo accessoryInfo;

    public AccessoryRequest(Context context, AccessoryInfo accessoryInfo) {
        super(context, "/api/v1/accessory", "GET", buildBody(context, accessoryInfo),
                "TWID:" + accessoryInfo.serialNumber);
        this.accessoryInfo = accessoryInfo;
    }

    public AccessoryRequest(Context context, AccessoryParams params) {
        this(context, params.accessoryInfo);
    }

    /**
     * Sends the accessory. True when the server refused the signature or token (AUTH_2001,
     * AUTH_2100), so the caller may try once more; any other failure marks the accessory failed.
     */
    public boolean execute() {
        try {
            send(AgreementSettings.serverUrl);
            return false;
        } catch (RestfulClient.DIRException e) {
            if ("AUTH_2001".equals(e.getCode()) || "AUTH_2100".equals(e.getCode())) {
                return true;
            }
            // AUTH_5000 and AUTH_5001 skip storing the error code but still fall through to
            // marking the accessory failed.
            if (!"AUTH_5000".equals(e.getCode()) && !"AUTH_5001".equals(e.getCode())) {
                AgreementSettings.setErrorCode(context, e.getCode());
            }
        } catch (RestfulClient.ForbiddenException e) {
            AgreementSettings.setErrorCode(context, "HTTP_FORBIDDEN");
        } catch (RestfulClient.RestException | KeyStoreException e) {
            Logger.e("AccessoryRequest", "Failed to add accessory: " + e);
        }
        // Every caught failure except the two retry codes reaches this point; a successful send
        // returns before it.
        accessoryInfo.status = Accessory.STATUS_FAILED;
        AgreementSettings.updateAccessory(context, accessoryInfo);
        return false;
    }

    private static JSONObject buildBody(Context context, AccessoryInfo accessoryInfo) {
        // accessoryVO is added to a DeviceInfo object rather than a bare JSONObject. On
        // JSONException the partly filled object is still returned.
        JSONObject json = new DeviceInfo();
        try {
            JSONObject accessoryVO = new JSONObject();
            accessoryVO.put("accessoryTypeCode", accessoryInfo.typeCode);
            accessoryVO.put("accessorySerialNumber", "TWID:" + accessoryInfo.serialNumber);
            // The model id and MCC keys are left out entirely when empty or null, rather than sent
            // as empty strings.
            if (!TextUtils.isEmpty(accessoryInfo.modelId)) {
                accessoryVO.put("accessoryModelID", accessoryInfo.modelId);
            }
            if (!TextUtils.isEmpty(accessoryInfo.mcc)) {
                accessoryVO.put("accessoryMCC", accessoryInfo.mcc);
            }

            accessoryVO.put("hostDeviceInfo", new JSONObject()
                    .put("hostDeviceMccByNetwork", AgreementSettings.getDeviceValue(TelephonyUtils.MCC_BY_NETWORK, context))
                    .put("hostDeviceMncByNetwork", AgreementSettings.getDeviceValue(TelephonyUtils.MNC_BY_NETWORK, context))
            );
            json.put("accessoryVO", accessoryVO);
        } catch (JSONException e) {
            Logger.e("llIlIllllllllllllllI", "JSONException: " + e);
        }
        return json;
    }

    @Override
    public final void saveAccessToken(HttpURLConnection connection) {
        String token = connection.getHeaderField("access_token");
        // A missing header gives null, which becomes an empty string, so a response without the
        // header clears any earlier token.
        if (TextUtils.isEmpty(token)) {
            Logger.v("llIIllllIIlllIIIIlll", "Access token is empty, reset token");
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
        // Any response reaching here marks the accessory registered and persists it.
        accessoryInfo.state = Accessory.STATUS_REGISTERED;
        AgreementSettings.persistAccessory(context, accessoryInfo);
    }
}
