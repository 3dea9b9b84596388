package unnamed;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Hashtable;

/**
 * Static helpers that read operator codes, SIM serial, IMEI and per-slot telephony managers,
 * returning "" or a fixed default instead of throwing.
 */
public abstract class TelephonyUtils {
    public static final DeviceInfoFunction ID_TAG_EIGHT = new DeviceInfoFunction(8);
    public static final TelephonyInfoFunction SLOT_TAG_FIVE = new TelephonyInfoFunction(5);
    public static final DeviceInfoFunction ID_TAG_ELEVEN = new DeviceInfoFunction(11);
    public static final TelephonyInfoFunction SLOT_TAG_SIX = new TelephonyInfoFunction(6);
    public static final DeviceInfoFunction ID_TAG_TWELVE = new DeviceInfoFunction(12);
    public static final TelephonyInfoFunction SLOT_TAG_ZERO = new TelephonyInfoFunction(0);
    public static final DeviceInfoFunction ID_TAG_NINE = new DeviceInfoFunction(9);
    public static final TelephonyInfoFunction SLOT_TAG_ONE = new TelephonyInfoFunction(1);
    public static final DeviceInfoFunction ID_TAG_TEN = new DeviceInfoFunction(10);
    public static final TelephonyInfoFunction SLOT_TAG_TWO = new TelephonyInfoFunction(2);
    public static final TelephonyInfoFunction SLOT_TAG_THREE = new TelephonyInfoFunction(3);
    public static final DeviceInfoSupplier CODE_TAG_EIGHT = new DeviceInfoSupplier(8);
    public static final DeviceInfoSupplier CODE_TAG_NINE = new DeviceInfoSupplier(9);
    public static final DeviceInfoSupplier CODE_TAG_TEN = new DeviceInfoSupplier(10);
    public static final TelephonyInfoFunction SLOT_TAG_FOUR = new TelephonyInfoFunction(4);

    /**
     * The MCC is the first three characters of the numeric operator, e.g. "12345" gives "123".
     * Returns "" when neither source has at least three characters.
     */
    public static String getNetworkMcc(TelephonyManager manager) {
        String simOperator;
        if (manager != null && !TextUtils.isEmpty(simOperator = manager.getNetworkOperator()) && simOperator.length() >= 3) {
            return simOperator.substring(0, 3);
        }
        // Fall back to the numeric operator property of the first phone
        String simOperator2 = TelephonyManager.getTelephonyProperty(0, "gsm.operator.numeric", "");
        // The fallback value needs at least three characters too, or no MCC can be cut from it.
        if (TextUtils.isEmpty(simOperator2) || simOperator2.length() < 3) {
            return "";
        }
        Logger.debug("lIllllIlIllIIllllIlI", "MCC by emergency network");
        return simOperator2.substring(0, 3);
    }

    /**
     * The MNC is everything after the first three characters, e.g. "12345" gives "45". Length must
     * exceed three so the result is never empty.
     */
    public static String getNetworkMnc(TelephonyManager manager) {
        String simOperator;
        if (manager != null && !TextUtils.isEmpty(simOperator = manager.getNetworkOperator()) && simOperator.length() > 3) {
            return simOperator.substring(3);
        }
        // Fall back to the numeric operator property of the first phone
        String simOperator2 = TelephonyManager.getTelephonyProperty(0, "gsm.operator.numeric", "");
        if (TextUtils.isEmpty(simOperator2) || simOperator2.length() <= 3) {
            return "";
        }
        Logger.debug("lIllllIlIllIIllllIlI", "MNC by emergency network");
        return simOperator2.substring(3);
    }

    /**
     * Only read while the SIM state is 5 (SIM_STATE_READY); any other state returns "".
     */
    public static String getSimMcc(TelephonyManager manager) {
        String simOperator;
        if (manager == null || manager.getSimState() != 5 || TextUtils.isEmpty(simOperator = manager.getSimOperator()) || simOperator.length() < 3) {
            return "";
        }
        String mcc = simOperator.substring(0, 3);
        // contains is a substring test on the whole list, not an exact match per entry.
        if (!"001,002,999,@65".contains(mcc)) {
            return mcc;
        }
        Logger.info("lIllllIlIllIIllllIlI", "Change Except MCC to Default");
        // Excepted codes are replaced from the MCCMNC setting, which must hold at least five
        // characters; otherwise "901" is returned.
        Hashtable supportLTECDMA = SettingsProvider.getInstance().properties;
        String mccMnc = supportLTECDMA.get("MCCMNC") != null ? (String) supportLTECDMA.get("MCCMNC") : "";
        if (TextUtils.isEmpty(mccMnc) || mccMnc.length() < 5) {
            return "901";
        }
        return mccMnc.substring(0, 3);
    }

    public static String getSimMnc(TelephonyManager manager) {
        String simOperator;
        if (manager == null || manager.getSimState() != 5 || TextUtils.isEmpty(simOperator = manager.getSimOperator()) || simOperator.length() <= 3) {
            return "";
        }
        String mnc = simOperator.substring(3);
        // mnc has at least one character here, so this matches only "@", "5" or "@5".
        if (!"@5".contains(mnc)) {
            return mnc;
        }
        Logger.info("lIllllIlIllIIllllIlI", "Change Except MNC to Default");
        Hashtable supportLTECDMA = SettingsProvider.getInstance().properties;
        String mccMnc = supportLTECDMA.get("MCCMNC") != null ? (String) supportLTECDMA.get("MCCMNC") : "";
        if (TextUtils.isEmpty(mccMnc) || mccMnc.length() < 5) {
            // Same MCCMNC fallback as the MCC path, with "00" as the default.
            return "00";
        }
        return mccMnc.substring(3);
    }

    /**
     * Returns "" when no manager resolves for the slot. The inner catch covers the read itself;
     * the outer one covers resolving the manager.
     */
    public static String getSimSerialNumber(Context context, int slotId) {
        try {
            String simSerialNumber = "";
            TelephonyManager tm = getTelephonyManagerForSlot(context, slotId);
            if (tm != null) {
                try {
                    simSerialNumber = tm.getSimSerialNumber();
                } catch (Exception e) {
                    Logger.error("lIllllIlIllIIllllIlI", "Failed to get sim serial number: " + e);
                }
            }
            return simSerialNumber;
        } catch (Exception e2) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get sim serial number: " + e2);
            return "";
        }
    }

    /**
     * Reads through the default manager with the slot index, not through the slot's own manager.
     * Returns "" without READ_PHONE_STATE or on any failure.
     */
    public static String getImei2(Context context, int slotId) {
        try {
            if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                return ((TelephonyManager) context.getSystemService("phone")).getImei(slotId);
            }
            Logger.info("lIllllIlIllIIllllIlI", "Cannot get IMEI due to permission");
            return "";
        } catch (Exception e) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get IMEI: " + e);
            return "";
        }
    }

    public static TelephonyManager getDefaultTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService("phone");
    }

    /**
     * A failure counts as one slot, so callers take the single-SIM path.
     */
    public static int getSimSlotCount(Context context) {
        try {
            return getDefaultTelephonyManager(context).getPhoneCount();
        } catch (Exception e) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get sim slot count: " + e);
            return 1;
        }
    }

    /**
     * A failure reports 1 (PHONE_TYPE_GSM).
     */
    public static int getPhoneType2(Context context) {
        try {
            return getDefaultTelephonyManager(context).getPhoneType();
        } catch (Exception e) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get unique phone type: " + e);
            return 1;
        }
    }

    /**
     * With fewer than two slots, slotId is ignored. With more, this returns null unless the
     * permission is granted and the slot has an active subscription, so callers must check for
     * null.
     */
    public static TelephonyManager getTelephonyManagerForSlot(Context context, int slotId) {
        if (getSimSlotCount(context) < 2) {
            return getDefaultTelephonyManager(context);
        }
        int subId = -1;
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            SubscriptionInfo subInfo = ((SubscriptionManager) context.getSystemService("telephony_subscription_service")).getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (subInfo != null) {
                subId = subInfo.getSubscriptionId();
            } else {
                Logger.info("lIllllIlIllIIllllIlI", "subInfo is null, subid : -1");
            }
        }
        Logger.debug("lIllllIlIllIIllllIlI", "getTelephonyManager, slot : " + slotId + ", subid : " + subId);
        if (subId == -1) {
            return null;
        }
        return ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId);
    }
}
