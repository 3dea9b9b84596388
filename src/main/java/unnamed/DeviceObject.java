/*
 * Builds the "deviceVO" JSON that describes the host device and puts it on this object. The
 * constructor first runs validateAndPutNetworkInfo, which can stop construction with
 * EmptyMandatoryFieldException. It then adds identity, SIM, firmware, network, ICCID, rooting and
 * certificate fields, reading most values through AgreementSettings and TelephonyUtils.
 * Second-slot fields are added only when more than one SIM slot exists. putCustomerCode depends on
 * requestKind, so that field is set before the JSON is built. A JSONException is logged and stored
 * in AccessoryDatabase instead of thrown, and in that case no deviceVO is added.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sec.android.soagent.device.CellInfoJson;
import com.sec.android.soagent.device.EmptyMandatoryFieldException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceObject extends CellInfoJson {
    // Decides whether customerCode is filled (0 and 1) or left empty
    public final int requestKind;

    // Constructor builds device info JSON from system state
    public DeviceObject(Context context, String serial, ArrayList certificates, int requestKind)
            throws EmptyMandatoryFieldException {
        // requestKind is set before the context check, so it holds even when construction returns
        // early.
        this.requestKind = requestKind;
        FeatureFlag cellInfoFlag = new FeatureFlag(0);

        // With a null context no validation runs and no deviceVO is added, so the object carries
        // no device info.
        if (context == null) return;

        try {
            JSONObject devInfo = new JSONObject();

            // This runs first, so a missing network MCC or a bad device id stops construction
            // before any other value is read. It also puts mccByNetwork and deviceID.
            validateAndPutNetworkInfo(context, devInfo);

            // SIM type (slot 0)
            devInfo.put("simType", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_SIM_TYPE, context, 0));

            // On single-slot devices these five keys are absent, not empty.
            if (TelephonyUtils.getSimSlotCount(context) > 1) {
                devInfo.put("secondDeviceID", AgreementSettings.getDeviceString(DeviceProperties.getInstance(context).secondDeviceId));
                devInfo.put("secondSimType", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_SIM_TYPE, context, 1));
                devInfo.put("defaultVoice", AgreementSettings.getTelephonyTag(TelephonyUtils.DEFAULT_VOICE_SLOT));
                devInfo.put("defaultSMS", AgreementSettings.getTelephonyTag(TelephonyUtils.DEFAULT_SMS_SLOT));
                devInfo.put("defaultData", AgreementSettings.getTelephonyTag(TelephonyUtils.DEFAULT_DATA_SLOT));
            }

            devInfo.put("deviceModelName", AgreementSettings.getDeviceString(DeviceProperties.deviceName));

            // Append passed serial number
            devInfo.put("uniqueNumber", serial);

            devInfo.put("serialNumber", AgreementSettings.getDeviceValue(DeviceProperties.serialNumber, context));

            putCustomerCode(devInfo);

            devInfo.put("mncByNetwork", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MNC_BY_NETWORK, context, 0));

            devInfo.put("mccByDevice", AgreementSettings.getDeviceString(new DeviceInfoSupplier(0)));

            devInfo.put("mccBySIM", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MCC_BY_SIM, context, 0));

            devInfo.put("mncBySIM", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MNC_BY_SIM, context, 0));

            devInfo.put("fingerPrint", AgreementSettings.getDeviceString(DeviceProperties.buildFingerprint));

            // The three version strings are always joined with two slashes: parts A, B and C give
            // "A/B/C", whatever each part contains.
            devInfo.put("fwVersion",
                    AgreementSettings.getDeviceString(DeviceProperties.pdaVersion) + "/" +
                            AgreementSettings.getDeviceString(DeviceProperties.getInstance(context).cscVersion) +
                            "/" + AgreementSettings.getDeviceString(DeviceProperties.phoneVersion));

            devInfo.put("clientVersion", AgreementSettings.getDeviceValue(DeviceProperties.clientVersion, context));

            devInfo.put("networkBearer", AgreementSettings.getDeviceValue(DeviceProperties.networkBearer, context));

            devInfo.put("dataNetworkType", AgreementSettings.getDataNetworkType(context));

            devInfo.put("securityPatchVersion", AgreementSettings.getDeviceString(DeviceProperties.securityPatch));

            devInfo.put("sepVersion", AgreementSettings.getDeviceString(DeviceProperties.platformVersion));

            devInfo.put("sk", AgreementSettings.getDeviceValue(DeviceProperties.shopDemo, context));

            devInfo.put("pcb2d", AgreementSettings.getDeviceString(DeviceProperties.getInstance(context).controlNumber));

            devInfo.put("mvnoSpn", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_SIM_OPERATOR_NAME, context, 0));

            devInfo.put("mvnoGid", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_GID1, context, 0));

            // Network and SIM values of the second slot
            if (TelephonyUtils.getSimSlotCount(context) > 1) {
                devInfo.put("secondMccByNetwork",
                        AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MCC_BY_NETWORK, context, 1));
                devInfo.put("secondMncByNetwork",
                        AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MNC_BY_NETWORK, context, 1));
                devInfo.put("secondMccBySIM",
                        AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MCC_BY_SIM, context, 1));
                devInfo.put("secondMncBySIM",
                        AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MNC_BY_SIM, context, 1));
                devInfo.put("secondMvnoSpn",
                        AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_SIM_OPERATOR_NAME, context, 1));
                devInfo.put("secondMvnoGid",
                        AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_GID1, context, 1));
            }

            // ICCID fields: full when enabled, otherwise first 10 digits for KR only
            if (AgreementSettings.isFeatureEnabled(RandomTokens.chinaDevice, context)) {
                devInfo.put("iccId", TelephonyUtils.getSimSerialNumber(context, 0));
                if (TelephonyUtils.getSimSlotCount(context) > 1) {
                    devInfo.put("secondIccId", TelephonyUtils.getSimSerialNumber(context, 1));
                }
            } else {
                // Outside KR no iccId key is added at all. In KR an ICCID shorter than 10
                // characters is also left out rather than sent in part.
                String countryCode = AgreementSettings.getDeviceString(DeviceProperties.getInstance(context).countryIso);
                if ("KR".equalsIgnoreCase(countryCode)) {
                    String iccId = TelephonyUtils.getSimSerialNumber(context, 0);
                    if (!TextUtils.isEmpty(iccId) && iccId.length() >= 10) {
                        // substring(0, 10) keeps indexes 0 through 9, so a 20-character ICCID is
                        // sent as its first 10 characters.
                        devInfo.put("iccId", iccId.substring(0, 10));
                    }
                    if (TelephonyUtils.getSimSlotCount(context) > 1) {
                        String secondIccId = TelephonyUtils.getSimSerialNumber(context, 1);
                        if (!TextUtils.isEmpty(secondIccId) && secondIccId.length() >= 10) {
                            devInfo.put("secondIccId", secondIccId.substring(0, 10));
                        }
                    }
                }
            }

            // The placeholders go in before putCellInfo, so any of those four keys that it writes
            // replaces the empty string.
            if (AgreementSettings.isFeatureEnabled(cellInfoFlag, context)) {
                putCellInfoPlaceholders(devInfo);
                putCellInfo(context, devInfo);
            }

            // Additional device info
            String simCountryIso = AgreementSettings.getDeviceString(DeviceProperties.getInstance(context).countryIso);
            if (!TextUtils.isEmpty(simCountryIso)) {
                devInfo.put("countryIso", simCountryIso);
            }

            // rooting is always present. It is "R" when the rooting flag is enabled, otherwise "U"
            // when the TEST_DIVISION preference holds any non-empty text, otherwise an empty
            // string. The flag check wins even when the preference is set.
            if (AgreementSettings.isFeatureEnabled(AgreementSettings.rootingFlag, context)) {
                devInfo.put("rooting", "R");
            } else if (!TextUtils.isEmpty(context.getSharedPreferences("DEVICE_PREFERENCE", 0).getString("TEST_DIVISION", ""))) {
                devInfo.put("rooting", "U");
            } else {
                devInfo.put("rooting", "");
            }

            // Certificates
            if (certificates != null) {
                // With a certificate list, encodeToString is called with 0, 1 and 2 for appCert,
                // keyCert and rootCert, and secType is omitted. Without a list only secType is
                // sent, defaulting to "N" when the preference is unset.
                devInfo.put("appCert", encodeToString(certificates, 0));
                devInfo.put("keyCert", encodeToString(certificates, 1));
                devInfo.put("rootCert", encodeToString(certificates, 2));
            } else {
                devInfo.put("secType", context.getSharedPreferences("DEVICE_PREFERENCE", 0).getString("SEC_TYPE", "N"));
            }

            if (DeviceProperties.isIcccAvailable()) {
                devInfo.put("bitInfo", AgreementSettings.getDeviceValue(DeviceProperties.bitInfo, context));
            }

            devInfo.put("eulaVersion", AgreementSettings.getDeviceValue(DeviceProperties.eulaVersion, context));

            // This is reached only if every put above succeeded, because a JSONException jumps to
            // the catch. deviceVO is therefore either complete or absent.
            put("deviceVO", devInfo);

        } catch (JSONException e) {
            Logger.e("llIIlIlIlIlIIIIIIlIl", "DeviceObject JSONException : " + e);
            AccessoryDatabase.getInstance(context).insertLog("DeviceObject JSONException : " + e);
        }
    }

    // Validates mcc, deviceId and adds to JSON
    public static void validateAndPutNetworkInfo(Context context, JSONObject devInfo)
            throws EmptyMandatoryFieldException, JSONException {

        // The MCC tested below is this device-level value, while the one put into the JSON is read
        // from slot 0. deviceId is both tested and sent.
        String tmcc = AgreementSettings.getDeviceValue(TelephonyUtils.MCC_BY_NETWORK, context);
        String deviceId = AgreementSettings.getDeviceString(DeviceProperties.getInstance(context).deviceId);

        SharedPreferences prefs = context.getSharedPreferences("DEVICE_PREFERENCE", 0);
        int pollingCount = prefs.getInt("POLLING_COUNT", 0);
        int pollingThreshold = prefs.getInt("POLLING_THRESHOLD", 3);

        Logger.d("llIIlIlIlIlIIIIIIlIl",
                "PollingCount: " + pollingCount + ", pollingThreshold: " + pollingThreshold);

        // The per-slot values are read only for the debug log. On single-slot devices slot 1 shows
        // "Not Support".
        String tmccSlot0 = AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MCC_BY_NETWORK, context, 0);
        String tmccSlot1 = (TelephonyUtils.getSimSlotCount(context) > 1)
                ? AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MCC_BY_NETWORK, context, 1)
                : "Not Support";

        Logger.d("llIIlIlIlIlIIIIIIlIl", "default tmcc : " + tmcc
                + ", networkMccSlot1: " + tmccSlot0
                + ", networkMccSlot2: " + tmccSlot1);

        // The checks run only while POLLING_COUNT is below POLLING_THRESHOLD, which defaults to 3
        // when unset. With a count of 2 they run; with a count of 3 they are skipped, only a log
        // is written, and the fields are put even if empty.
        if (pollingCount < pollingThreshold) {
            if (TextUtils.isEmpty(tmcc)) {
                AccessoryDatabase.getInstance(context).insertLog("DeviceObject - Network mcc is null");
                // Wi-Fi-only devices log the missing MCC and continue; all other devices fail
                // here.
                if (!DeviceProperties.isWifiOnlyDevice()) {
                    throw new EmptyMandatoryFieldException("Network mcc is null");
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                AccessoryDatabase.getInstance(context).insertLog("DeviceObject - DeviceId is empty");
                throw new EmptyMandatoryFieldException("DeviceId is empty");
            }

            // split drops trailing empty strings, so "ab:" gives one part and is rejected.
            // "ab:cd:ef" is rejected for having three parts, and "ab:null" is rejected in any
            // letter case.
            String[] parts = deviceId.split(":");
            if (parts.length != 2 || "null".equalsIgnoreCase(parts[1])) {
                AccessoryDatabase.getInstance(context).insertLog("DeviceObject - DeviceId is invalid");
                throw new EmptyMandatoryFieldException("DeviceId is invalid");
            }
        } else {
            Logger.w("llIIlIlIlIlIIIIIIlIl",
                    "Exceed polling threshold, no validation of it is performed");
            AccessoryDatabase.getInstance(context).insertLog("Exceed polling threshold, no validation of it is performed");
        }

        // This runs in both branches, after validation either passes or is skipped.
        devInfo.put("mccByNetwork", AgreementSettings.getTelephonyValue(TelephonyUtils.SLOT_MCC_BY_NETWORK, context, 0));
        devInfo.put("deviceID", deviceId);
    }

    /**
     * Kinds 0 and 1 both put the customerCode value. Every other requestKind sends the key with an
     * empty string, so the key is always present.
     */
    public final void putCustomerCode(JSONObject obj) throws JSONException {
        switch (requestKind) {
            case 0: {
                obj.put("customerCode", AgreementSettings.getDeviceString(SystemStateInfo.customerCode));
                break;
            }
            case 1:
                obj.put("customerCode", AgreementSettings.getDeviceString(SystemStateInfo.customerCode));
                break;
            default:
                obj.put("customerCode", "");
                break;
        }
    }

    /**
     * A catch-all wraps these puts, so a failure is only logged and never reaches the constructor.
     */
    public static void putCellInfoPlaceholders(JSONObject devInfo) {
        try {
            Logger.i("llIIlIlIlIlIIIIIIlIl", "Collecting cellInfo");
            devInfo.put("deviceNetworkType", "");
            devInfo.put("deviceNetworkCellInfo", "");
            devInfo.put("deviceNetworkLocationAreaInfo", "");
            devInfo.put("deviceNetworkNid", "");
        } catch (Exception e) {
            Logger.e("llIIlIlIlIlIIIIIIlIl", "setCellInfoByProperty Exception: " + e);
        }
    }
}
