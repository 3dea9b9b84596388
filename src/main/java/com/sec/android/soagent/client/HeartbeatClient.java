/*
 * A RegistrationClient built in mode 1 with PUT, so the signing, 403 handling and answer storage
 * are shared with registration.
 */
package com.sec.android.soagent.client;

import android.content.Context;

import com.sec.android.soagent.device.DeviceInfo;

import unnamed.AgreementSettings;

/**
 * The registration service's heartbeat: PUT of the device body to the heartbeat URL the server
 * gave (DEVICE_HEARTBEAT_URL, else the server's base URL) + /api/v1/device/heartbeat, signed and
 * answered as the registration is, without marking the device added.
 */
public class HeartbeatClient extends RegistrationClient {

    public HeartbeatClient(Context context, DeviceInfo deviceInfo) {
        super(context, AgreementSettings.getHeartbeatUrl(context) + "/api/v1/device/heartbeat", "PUT", deviceInfo, 1);
    }

    public void sendHeartbeat() throws DIRException, ForbiddenException, RestException {
        // The body is the device JSON captured when the client was built.
        submit(body);
    }
}
