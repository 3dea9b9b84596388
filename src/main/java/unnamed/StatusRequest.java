/*
 * Runs one heartbeat attempt and hands its status and any failure to the shared ResponseResult,
 * whose record call decides the return value. Only the listed client exceptions are caught and
 * recorded; any other exception propagates and leaves the result unchanged.
 */
package unnamed;

import android.content.Context;

import com.sec.android.soagent.client.HeartbeatClient;
import com.sec.android.soagent.client.RestfulClient;
import com.sec.android.soagent.device.DeviceInfo;
import com.sec.android.soagent.device.EmptyMandatoryFieldException;

/**
 * The other versions' accessory check: the device status, PUT of the device body to the heartbeat
 * URL (/api/v1/device/heartbeat) through HeartbeatClient, which stores the settings the server
 * answers as the main version's heartbeat does.
 */
public final class StatusRequest {
    private final Context context;
    private final ResponseResult result;

    public StatusRequest(Context context, ResponseResult result) {
        this.context = context;
        this.result = result;
    }

    /** True when the server refused the authorization, so one retry is due; the outcome is in the result. */
    public boolean execute() {
        // Stays null when the client cannot be built, so the recorded status is -1 instead of a
        // response code.
        HeartbeatClient client = null;
        Exception failure = null;
        try {
            client = new HeartbeatClient(context, new DeviceInfo(context));
            client.sendHeartbeat();
        } catch (EmptyMandatoryFieldException | RestfulClient.RestException | RestfulClient.DIRException
                | RestfulClient.ForbiddenException e) {
            failure = e;
        }
        // If sendHeartbeat threw, the client already exists, and whatever response code it holds
        // after the failure is recorded together with the exception.
        return result.record(client == null ? -1 : client.getResponseCode(), failure);
    }
}
