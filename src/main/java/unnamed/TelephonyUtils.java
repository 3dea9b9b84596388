/*
 * Static helpers that read SIM and network identifiers through Android's TelephonyManager. They
 * return empty strings, fixed defaults or null in place of missing data, and several catch
 * exceptions. MCC and MNC are the first three characters and the remainder of an operator numeric
 * string. Network codes fall back to a telephony property, and SIM codes in an exception list are
 * replaced from the shared settings table. Per-slot reads go through getTelephonyManagerForSlot,
 * which maps a slot to an active subscription on multi-SIM devices.
 */
package unnamed;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Hashtable;

public abstract class TelephonyUtils {
    /**
     * Instances are created once at class load; instances of the same type differ only by the
     * integer passed to the constructor.
     */
    public static final DeviceInfoFunction MCC_BY_SIM = new DeviceInfoFunction(8);
    public static final TelephonyInfoFunction SLOT_MCC_BY_SIM = new TelephonyInfoFunction(5);
    public static final DeviceInfoFunction MNC_BY_SIM = new DeviceInfoFunction(11);
    public static final TelephonyInfoFunction SLOT_MNC_BY_SIM = new TelephonyInfoFunction(6);
    public static final DeviceInfoFunction MCC_BY_NETWORK = new DeviceInfoFunction(12);
    public static final TelephonyInfoFunction SLOT_MCC_BY_NETWORK = new TelephonyInfoFunction(0);
    public static final DeviceInfoFunction MNC_BY_NETWORK = new DeviceInfoFunction(9);
    public static final TelephonyInfoFunction SLOT_MNC_BY_NETWORK = new TelephonyInfoFunction(1);
    public static final DeviceInfoFunction DATA_NETWORK_TYPE = new DeviceInfoFunction(10);
    public static final TelephonyInfoFunction SLOT_GID1 = new TelephonyInfoFunction(2);
    public static final TelephonyInfoFunction SLOT_SIM_OPERATOR_NAME = new TelephonyInfoFunction(3);
    public static final DeviceInfoSupplier DEFAULT_VOICE_SLOT = new DeviceInfoSupplier(8);
    public static final DeviceInfoSupplier DEFAULT_SMS_SLOT = new DeviceInfoSupplier(9);
    public static final DeviceInfoSupplier DEFAULT_DATA_SLOT = new DeviceInfoSupplier(10);
    public static final TelephonyInfoFunction SLOT_SIM_TYPE = new TelephonyInfoFunction(4);

    public static String getNetworkMcc(TelephonyManager manager) {
        String networkOperator;
        // With operator "12345" the MCC is "123"; a null manager or a shorter string falls through
        // to the property.
        if (manager != null && !TextUtils.isEmpty(networkOperator = manager.getNetworkOperator()) && networkOperator.length() >= 3) {
            return networkOperator.substring(0, 3);
        }
        // Fall back to the numeric operator property of the first phone
        String fallbackOperator = TelephonyManager.getTelephonyProperty(0, "gsm.operator.numeric", "");
        if (TextUtils.isEmpty(fallbackOperator) || fallbackOperator.length() < 3) {
            return "";
        }
        Logger.debug("lIllllIlIllIIllllIlI", "MCC by emergency network");
        return fallbackOperator.substring(0, 3);
    }

    public static String getNetworkMnc(TelephonyManager manager) {
        String networkOperator;
        // The operator must be longer than 3 so the MNC is non-empty: "12345" gives "45", while
        // "123" falls through to the property.
        if (manager != null && !TextUtils.isEmpty(networkOperator = manager.getNetworkOperator()) && networkOperator.length() > 3) {
            return networkOperator.substring(3);
        }
        // Fall back to the numeric operator property of the first phone
        String fallbackOperator = TelephonyManager.getTelephonyProperty(0, "gsm.operator.numeric", "");
        if (TextUtils.isEmpty(fallbackOperator) || fallbackOperator.length() <= 3) {
            return "";
        }
        Logger.debug("lIllllIlIllIIllllIlI", "MNC by emergency network");
        return fallbackOperator.substring(3);
    }

    /**
     * Only read while the SIM state is SIM_STATE_READY; any other state returns "".
     */
    public static String getSimMcc(TelephonyManager manager) {
        String simOperator;
        if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(simOperator = manager.getSimOperator()) || simOperator.length() < 3) {
            return "";
        }
        String mcc = simOperator.substring(0, 3);
        // This is a substring test on the literal, so an MCC such as "002" is replaced rather than
        // returned.
        if (!"001,002,999,@65".contains(mcc)) {
            return mcc;
        }
        Logger.info("lIllllIlIllIIllllIlI", "Change Except MCC to Default");
        Hashtable carrierSettings = SettingsProvider.getInstance().properties;
        // MCCMNC needs at least five characters (three for the MCC, two for the MNC); otherwise
        // the fixed default is returned.
        String mccMnc = carrierSettings.get("MCCMNC") != null ? (String) carrierSettings.get("MCCMNC") : "";
        if (TextUtils.isEmpty(mccMnc) || mccMnc.length() < 5) {
            return "901";
        }
        return mccMnc.substring(0, 3);
    }

    public static String getSimMnc(TelephonyManager manager) {
        String simOperator;
        if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(simOperator = manager.getSimOperator()) || simOperator.length() <= 3) {
            return "";
        }
        String mnc = simOperator.substring(3);
        // Membership is again a substring test; a match is replaced by the part of MCCMNC after
        // its first three characters, or "00" if MCCMNC is missing or too short.
        if (!"@5".contains(mnc)) {
            return mnc;
        }
        Logger.info("lIllllIlIllIIllllIlI", "Change Except MNC to Default");
        Hashtable carrierSettings = SettingsProvider.getInstance().properties;
        String mccMnc = carrierSettings.get("MCCMNC") != null ? (String) carrierSettings.get("MCCMNC") : "";
        if (TextUtils.isEmpty(mccMnc) || mccMnc.length() < 5) {
            return "00";
        }
        return mccMnc.substring(3);
    }

    public static String getSimSerialNumber(Context context, int slotId) {
        try {
            String simSerialNumber = "";
            // A null manager, which occurs on multi-slot devices without the permission or an
            // active subscription for the slot, leaves the result as "".
            TelephonyManager tm = getTelephonyManagerForSlot(context, slotId);
            if (tm != null) {
                // The inner catch covers the serial read, and the outer one covers resolving the
                // manager; both paths return "".
                try {
                    simSerialNumber = tm.getSimSerialNumber();
                } catch (Exception e) {
                    Logger.error("lIllllIlIllIIllllIlI", "Failed to get sim serial number: " + e);
                }
            }
            return simSerialNumber;
        } catch (Exception e) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get sim serial number: " + e);
            return "";
        }
    }

    public static String getImei(Context context, int slotId) {
        try {
            // 0 is PERMISSION_GRANTED. The default manager reads the IMEI for slotId.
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

    public static int getSimSlotCount(Context context) {
        try {
            return getDefaultTelephonyManager(context).getPhoneCount();
        } catch (Exception e) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get sim slot count: " + e);
            // Reporting one slot makes getTelephonyManagerForSlot use the default manager.
            return 1;
        }
    }

    /**
     * A failure reports PHONE_TYPE_GSM.
     */
    public static int getPhoneType(Context context) {
        try {
            return getDefaultTelephonyManager(context).getPhoneType();
        } catch (Exception e) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get unique phone type: " + e);
            return TelephonyManager.PHONE_TYPE_GSM;
        }
    }

    public static TelephonyManager getTelephonyManagerForSlot(Context context, int slotId) {
        // Single-slot devices ignore slotId.
        if (getSimSlotCount(context) < 2) {
            return getDefaultTelephonyManager(context);
        }
        int subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        // Without READ_PHONE_STATE no subscription is looked up, so subId stays invalid and null
        // is returned.
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            SubscriptionInfo subInfo = ((SubscriptionManager) context.getSystemService("telephony_subscription_service")).getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (subInfo != null) {
                subId = subInfo.getSubscriptionId();
            } else {
                Logger.info("lIllllIlIllIIllllIlI", "subInfo is null, subid : -1");
            }
        }
        Logger.debug("lIllllIlIllIIllllIlI", "getTelephonyManager, slot : " + slotId + ", subid : " + subId);
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return null;
        }
        // The returned manager is scoped to the subscription in slotId.
        return ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId);
    }
}
