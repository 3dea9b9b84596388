/*
 * Adds nothing to BaseDeviceInfo and only supplies a final concrete subtype.
 */
package unnamed;

import com.sec.android.soagent.device.BaseDeviceInfo;

public final class DeviceInfo extends BaseDeviceInfo {
}
