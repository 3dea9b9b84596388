package com.sec.android.soagent.device;

import org.json.JSONObject;

/** A request body: the JSON object the agent sends. */
public class BaseDeviceInfo extends JSONObject {
}
