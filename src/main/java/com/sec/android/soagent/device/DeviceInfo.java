/*
 * Builds the request body by pulling the deviceVO object out of a DeviceObject made for this
 * device's consumer id, and wraps it alone under "deviceVO".
 */
package com.sec.android.soagent.device;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceObject;
import unnamed.DeviceUtils;

/**
 * The registration service's request body: {"deviceVO": ...}, the main version's device body
 * (DeviceObject) for the device's unique number, without a cert list.
 */
public class DeviceInfo extends BaseDeviceInfo {

    public DeviceInfo(Context context) throws EmptyMandatoryFieldException {
        JSONObject deviceVO = new DeviceObject(context, DeviceUtils.getConsumerId(context), null, 0)
                .optJSONObject("deviceVO");
        // If the DeviceObject has no deviceVO, building fails instead of sending an empty body.
        if (deviceVO == null) {
            throw new EmptyMandatoryFieldException("deviceVO");
        }
        try {
            put("deviceVO", deviceVO);
        } catch (JSONException e) {
            throw new EmptyMandatoryFieldException(e.getMessage());
        }
    }
}
