/*
 * Supplies device identifiers on demand, choosing what to compute by the integer kind and casting
 * the stored argument to match. Kinds 0 and 1 build the first and second identifier pairs and
 * cache them on the DeviceProperties object. Kinds 2 and 3 delegate to DeviceProperties, and kind
 * 4 reads a fixed file. Any other kind treats the argument as a PreCheckerJobService, finds a
 * unique number from a list of device files or the eMMC CID, caches it on the shared
 * DeviceProperties instance, and counts failed attempts in preferences.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.soagent.service.PreCheckerJobService;

import java.io.File;
import java.util.Locale;
import java.util.function.Supplier;

public final class DeviceIdSupplier implements Supplier {
    /**
     * Selects the branch in get. The cast applied to arg depends on it, so kind and the type of
     * arg must agree or get throws ClassCastException.
     */
    public final int kind;
    public final Object arg;

    public DeviceIdSupplier(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        String result = "";
        Object targetObject = this.arg;
        switch (this.kind) {
            case 0: {
                DeviceProperties info = (DeviceProperties) targetObject;
                // Recomputed only while the cached value is null or empty, so a successful build
                // is reused by later calls on the same object.
                if (TextUtils.isEmpty(info.cachedDeviceId)) {
                    boolean wifiOnly = DeviceProperties.isWifiOnlyDevice();
                    Context context = info.context;
                    // Wi-Fi-only or TWID devices pair the serial number with the TWID label
                    // instead of reading telephony slot 0.
                    if (wifiOnly || IdentifierHelper.isTwidDevice()) {
                        info.cachedDeviceId = DeviceProperties.joinPair("TWID", (String) DeviceProperties.serialNumber.apply(context));
                    } else {
                        String customId = IdentifierHelper.getCustomId();
                        // A custom ID label takes priority. Without one, phone type 2 selects MEID
                        // and any other type selects IMEI.
                        if (TextUtils.isEmpty(customId)) {
                            if (TelephonyUtils.getPhoneType(context) != 2) {
                                customId = "IMEI";
                            } else {
                                customId = "MEID";
                            }
                        }
                        info.cachedDeviceId = DeviceProperties.joinPair(customId, TelephonyUtils.getImei(context, 0));
                    }
                }
                return info.cachedDeviceId;
            }
            case 1: {
                DeviceProperties info = (DeviceProperties) targetObject;
                if (TextUtils.isEmpty(info.cachedSecondDeviceId)) {
                    // These devices store a pair built from two empty strings instead of a slot-1
                    // value.
                    if (DeviceProperties.isWifiOnlyDevice() || IdentifierHelper.isTwidDevice()) {
                        info.cachedSecondDeviceId = DeviceProperties.joinPair("", "");
                    } else {
                        Context context = info.context;
                        // Same labelling rule as the first identifier but without the custom-label
                        // override, and it reads telephony slot 1.
                        String idType = TelephonyUtils.getPhoneType(context) == 2 ? "MEID" : "IMEI";
                        info.cachedSecondDeviceId = DeviceProperties.joinPair(idType, TelephonyUtils.getImei(context, 1));
                    }
                }
                return info.cachedSecondDeviceId;
            }
            case 2:
                return DeviceProperties.getCscVersion((DeviceProperties) targetObject);
            case 3:
                return DeviceProperties.getCountryIso((DeviceProperties) targetObject);
            case 4:
                ((DeviceProperties) targetObject).getClass();
                File file = new File("/efs/FactoryApp/control_no");
                if (file.exists()) {
                    // Read fresh on every call and upper-cased with the default locale; nothing is
                    // cached for this kind.
                    return DeviceProperties.readTextFromFile("/efs/FactoryApp/control_no").toUpperCase(Locale.getDefault());
                }
                return "";
        }
        // Reached by every kind outside 0 to 4. The unique number is cached on the instance from
        // getInstance, not on the argument.
        PreCheckerJobService service = (PreCheckerJobService) targetObject;
        DeviceProperties info = DeviceProperties.getInstance(service.context);
        if (TextUtils.isEmpty(info.cachedUniqueNumber)) {
            int i = 0;
            while (true) {
                // Tries the first four entries of devicePaths in order. The first file that exists
                // and yields a non-empty upper-cased value wins and ends the loop.
                if (i < 4) {
                    String path = AgreementSettings.devicePaths[i];
                    String pathValue;
                    if (new File(path).exists()) {
                        pathValue = DeviceProperties.readTextFromFile(path).toUpperCase(Locale.getDefault());
                    } else {
                        pathValue = "";
                    }
                    if (TextUtils.isEmpty(pathValue)) {
                        i++;
                    } else {
                        info.cachedUniqueNumber = pathValue;
                        break;
                    }
                } else {
                    // Fall back to deriving the value from the eMMC CID and name
                    File cidFile = new File("/sys/block/mmcblk0/device/cid");
                    String cid;
                    if (cidFile.exists()) {
                        cid = DeviceProperties.readTextFromFile("/sys/block/mmcblk0/device/cid").toUpperCase(Locale.getDefault());
                    } else {
                        cid = "";
                    }
                    String cidValue;
                    if (!TextUtils.isEmpty(cid)) {
                        String deviceName = DeviceProperties.readTextFromFile("/sys/block/mmcblk0/device/name");
                        try {
                            // The first two CID characters pick which two characters of the device
                            // name are used, and an unlisted value contributes none. For example,
                            // a CID starting "15" with name "ABCDEF" gives "c" + "AB" + CID
                            // characters 18 to 29, a 15-character result.
                            String manufacturerId = cid.substring(0, 2);
                            String namePart;
                            if (manufacturerId.equalsIgnoreCase("15")) {
                                namePart = deviceName.substring(0, 2);
                            } else if (manufacturerId.equalsIgnoreCase("02") || manufacturerId.equalsIgnoreCase("45")) {
                                namePart = deviceName.substring(3, 5);
                            } else if (manufacturerId.equalsIgnoreCase("11") || manufacturerId.equalsIgnoreCase("90")) {
                                namePart = deviceName.substring(1, 3);
                            } else if (manufacturerId.equalsIgnoreCase("FE")) {
                                namePart = deviceName.substring(4, 6);
                            } else {
                                namePart = "";
                            }
                            String combined = "c" + namePart + cid.substring(18, 30);
                            cidValue = combined.toUpperCase(Locale.getDefault());
                        } catch (StringIndexOutOfBoundsException e) {
                            Logger.logError("IIlllIlIIlIllIlllIll", "readUNFromCid : " + e);
                            cidValue = "";
                        }
                    } else {
                        cidValue = "";
                    }
                    // Stored even when empty, so the empty check above repeats the whole search on
                    // the next call.
                    info.cachedUniqueNumber = cidValue;
                    break;
                }
            }
        }
        String uniqueNumber = info.cachedUniqueNumber;
        if (TextUtils.isEmpty(uniqueNumber)) {
            int preUnRetryCount = service.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("UN_RETRY_COUNT", 0);
            int preUnRetryThreshold = service.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("UN_RETRY_THRESHOLD", AgreementSettings.maxRetries);
            Logger.logInfo("PreCheckerJobService", "unRetryCount : " + preUnRetryCount + ", unRetryThreshold : " + preUnRetryThreshold);
            // With threshold 3, calls that see counts 0, 1 and 2 only increment. The call that
            // sees 3 also records the EMPTY_UN error code, and so does each later failing call.
            if (preUnRetryCount >= preUnRetryThreshold) {
                AgreementSettings.setErrorCode(service.context, "EMPTY_UN");
            }
            AgreementSettings.saveRetryCount(service.context, preUnRetryCount + 1);
        } else {
            // Any success resets the counter to zero.
            AgreementSettings.saveRetryCount(service.context, 0);
            result = uniqueNumber;
        }
        return result;
    }
}
