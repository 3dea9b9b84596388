/*
 * Supplies one piece of device or SIM information, picked by a selector number fixed at
 * construction, so each instance always yields the same kind of value. Selectors 0 to 7 return
 * strings from the settings table, the device property helpers, the build fingerprint or the sales
 * code. Selector 8, selector 9 and any other int return, as an Integer, the SIM slot index of the
 * default voice, SMS or data subscription.
 */
package unnamed;

import android.os.Build;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.function.Supplier;

public final class DeviceInfoSupplier implements Supplier {
    /**
     * Any int is accepted; values outside 0 to 9, negatives included, fall to the
     * data-subscription case.
     */
    public final int selector;

    public DeviceInfoSupplier(int selector) {
        this.selector = selector;
    }

    public final Object get() {
        int simSlotIndex;
        switch(this.selector) {
            case 0:
                Hashtable table = SettingsProvider.getInstance().properties;
                // A missing key gives "". For example "310260" yields "310", while "3102" (length
                // 4) takes the fallback; a stored non-String value would throw ClassCastException
                // at the cast.
                String mccMnc = table.get("MCCMNC") != null ? (String) table.get("MCCMNC") : "";
                // MCC is the first three digits of MCCMNC; "901" is used when it is missing or too short
                return (TextUtils.isEmpty(mccMnc) || mccMnc.length() < 5) ? "901" : mccMnc.substring(0, 3);
            case 1:
                return DeviceProperties.getDeviceName();
            case 2:
                return DeviceProperties.getSecurityPatch();
            case 3:
                return DeviceProperties.getPlatformVersion();
            case 4:
                return Build.FINGERPRINT;
            case 5:
                return DeviceProperties.getPdaVersion();
            case 6:
                return DeviceProperties.getPhoneVersion();
            case 7:
                return SystemStateInfo.getSalesCode();
            case 8:
                simSlotIndex = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultVoiceSubscriptionId());
                break;
            case 9:
                simSlotIndex = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultSmsSubscriptionId());
                break;
            default:
                simSlotIndex = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
                break;
        }
        // Only selectors 8 and above reach here, so get() returns an Integer for them and a String
        // for 0 to 7; callers must cast according to the selector.
        return Integer.valueOf(simSlotIndex);
    }
}
