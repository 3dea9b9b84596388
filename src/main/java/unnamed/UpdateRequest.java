/*
 * Runs one registration attempt against the base URL plus /api/v1/device and reports its status
 * and any failure to the shared ResponseResult. Its flow mirrors the heartbeat check: the return
 * value is whatever record decides.
 */
package unnamed;

import android.content.Context;

import com.sec.android.soagent.client.RegistrationClient;
import com.sec.android.soagent.client.RestfulClient;
import com.sec.android.soagent.device.DeviceInfo;
import com.sec.android.soagent.device.EmptyMandatoryFieldException;

/**
 * The other versions' update check: the device report, POST of the device body to
 * /api/v1/device through RegistrationClient, which on success stores what the main version's add
 * stores (DEVICE_ADD_COMPLETE, ACCESS_TOKEN, DEVICE_HEARTBEAT_TIME ...).
 */
public final class UpdateRequest {
    private final Context context;
    private final ResponseResult result;

    public UpdateRequest(Context context, ResponseResult result) {
        this.context = context;
        this.result = result;
    }

    /** True when the server refused the authorization, so one retry is due; the outcome is in the result. */
    public boolean execute() {
        // Stays null when the constructor throws, which gives a recorded status of -1.
        RegistrationClient client = null;
        Exception failure = null;
        try {
            // The path is appended to ServerConfig.baseUrl by plain string concatenation.
            client = new RegistrationClient(context, ServerConfig.baseUrl + "/api/v1/device", new DeviceInfo(context));
            client.register();
        } catch (EmptyMandatoryFieldException | RestfulClient.RestException | RestfulClient.DIRException
                | RestfulClient.ForbiddenException e) {
            // Other runtime exceptions are not caught and leave the result unchanged.
            failure = e;
        }
        return result.record(client == null ? -1 : client.getResponseCode(), failure);
    }
}
