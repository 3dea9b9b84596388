package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.soagent.service.PreCheckerJobService;

import java.io.File;
import java.util.Locale;
import java.util.function.Supplier;

public final class DeviceIdSupplier implements Supplier {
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
                DeviceInfo2 info = (DeviceInfo2) targetObject;
                if (TextUtils.isEmpty(info.phoneVersion)) {
                    boolean wifiOnly = DeviceInfo2.isWifiOnlyDevice();
                    Context context = info.context;
                    if (wifiOnly || IdentifierHelper.isTwidDevice()) {
                        info.phoneVersion = DeviceInfo2.joinPair("TWID", (String) DeviceInfo2.tagFour.apply(context));
                    } else {
                        String customId = IdentifierHelper.getCustomId();
                        if (TextUtils.isEmpty(customId)) {
                            if (TelephonyUtils.getPhoneType2(context) != 2) {
                                customId = "IMEI";
                            } else {
                                customId = "MEID";
                            }
                        }
                        info.phoneVersion = DeviceInfo2.joinPair(customId, TelephonyUtils.getImei2(context, 0));
                    }
                }
                return info.phoneVersion;
            }
            case 1: {
                DeviceInfo2 info = (DeviceInfo2) targetObject;
                if (TextUtils.isEmpty(info.pdaVersion)) {
                    if (DeviceInfo2.isWifiOnlyDevice() || IdentifierHelper.isTwidDevice()) {
                        info.pdaVersion = DeviceInfo2.joinPair("", "");
                    } else {
                        Context context = info.context;
                        String idType = TelephonyUtils.getPhoneType2(context) == 2 ? "MEID" : "IMEI";
                        info.pdaVersion = DeviceInfo2.joinPair(idType, TelephonyUtils.getImei2(context, 1));
                    }
                }
                return info.pdaVersion;
            }
            case 2:
                return DeviceInfo2.getCscVersion((DeviceInfo2) targetObject);
            case 3:
                return DeviceInfo2.getCountryIso((DeviceInfo2) targetObject);
            case 4:
                ((DeviceInfo2) targetObject).getClass();
                File file = new File("/efs/FactoryApp/control_no");
                if (file.exists()) {
                    return DeviceInfo2.readTextFromFile2("/efs/FactoryApp/control_no").toUpperCase(Locale.getDefault());
                }
                return "";
        }
        PreCheckerJobService service = (PreCheckerJobService) targetObject;
        DeviceInfo2 info = DeviceInfo2.getInstance(service.context);
        if (TextUtils.isEmpty(info.deviceModel)) {
            String[] paths = AgreementSettings.devicePaths;
            int i = 0;
            while (true) {
                if (i < 4) {
                    String path = paths[i];
                    String pathValue;
                    if (new File(path).exists()) {
                        pathValue = DeviceInfo2.readTextFromFile2(path).toUpperCase(Locale.getDefault());
                    } else {
                        pathValue = "";
                    }
                    if (TextUtils.isEmpty(pathValue)) {
                        i++;
                    } else {
                        info.deviceModel = pathValue;
                        break;
                    }
                } else {
                    // Fall back to deriving the value from the eMMC CID and name
                    File cidFile = new File("/sys/block/mmcblk0/device/cid");
                    String cid;
                    if (cidFile.exists()) {
                        cid = DeviceInfo2.readTextFromFile2("/sys/block/mmcblk0/device/cid").toUpperCase(Locale.getDefault());
                    } else {
                        cid = "";
                    }
                    String cidValue;
                    if (!TextUtils.isEmpty(cid)) {
                        String deviceName = DeviceInfo2.readTextFromFile2("/sys/block/mmcblk0/device/name");
                        try {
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
                            Locale locale = Locale.getDefault();
                            cidValue = combined.toUpperCase(locale);
                        } catch (StringIndexOutOfBoundsException e) {
                            Logger.logError("IIlllIlIIlIllIlllIll", "readUNFromCid : " + e);
                            cidValue = "";
                        }
                    } else {
                        cidValue = "";
                    }
                    info.deviceModel = cidValue;
                    break;
                }
            }
        }
        String deviceModel = info.deviceModel;
        if (TextUtils.isEmpty(deviceModel)) {
            Context context = service.context;
            int saveRetry = AgreementSettings.maxRetries;
            int preUnRetryCount = context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("UN_RETRY_COUNT", 0);
            int preUnRetryThreshold = service.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("UN_RETRY_THRESHOLD", 3);
            Logger.logInfo("PreCheckerJobService", "unRetryCount : " + preUnRetryCount + ", unRetryThreshold : " + preUnRetryThreshold);
            if (preUnRetryCount >= preUnRetryThreshold) {
                AgreementSettings.clearSavedValue(service.context, "EMPTY_UN");
            }
            AgreementSettings.saveRetryCount(service.context, preUnRetryCount + 1);
        } else {
            AgreementSettings.saveRetryCount(service.context, 0);
            result = deviceModel;
        }
        return result;
    }
}
