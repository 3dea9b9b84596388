/*
 * Reads build and system properties, with the property getters passing an empty or default
 * fallback. The per-process instance comes from getInstance, and its cached fields keep values
 * once read. The static getters that take a DeviceProperties read and fill those fields. The
 * public DeviceInfoFunction, DeviceInfoSupplier and DeviceIdSupplier fields wrap lookups by a
 * number. shouldSkipAgreement goes through shopDemo, one of those wrappers.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Static helpers that read device properties, plus one shared instance that caches values such as
 * the country ISO.
 */
public final class DeviceProperties {
    public static final DeviceInfoFunction serialNumber = new DeviceInfoFunction(4);
    public static final DeviceInfoSupplier pdaVersion = new DeviceInfoSupplier(5);
    public static final DeviceInfoSupplier phoneVersion = new DeviceInfoSupplier(6);
    public static final DeviceInfoFunction clientVersion = new DeviceInfoFunction(5);
    public static final DeviceInfoSupplier deviceName = new DeviceInfoSupplier(1);
    public static final DeviceInfoFunction networkBearer = new DeviceInfoFunction(1);
    public static final DeviceInfoFunction bitInfo = new DeviceInfoFunction(2);
    public static final DeviceInfoFunction eulaVersion = new DeviceInfoFunction(3);
    public static final DeviceInfoSupplier securityPatch = new DeviceInfoSupplier(2);
    public static final DeviceInfoSupplier platformVersion = new DeviceInfoSupplier(3);
    public static final DeviceInfoSupplier buildFingerprint = new DeviceInfoSupplier(4);
    // Checked in this order: the first transport the active network has is reported.
    public static final int[] TRANSPORT_TYPES = {0, 1, 2, 3, 4, 5, 6};
    public static final DeviceInfoFunction shopDemo = new DeviceInfoFunction(7);

    /**
     * Stays null until the first getInstance call sets it. It is public, so it can also be read
     * directly.
     */
    public static DeviceProperties instance;
    public final Context context;
    /**
     * An empty cache means not yet read. getCountryIso fills cachedCountryIso, and
     * DeviceUtils.getConsumerId fills cachedUniqueNumber, once a non-empty value turns up.
     */
    public String cachedDeviceId = "";
    public String cachedCountryIso = "";
    public String cachedSecondDeviceId = "";
    public String cachedUniqueNumber = "";
    /**
     * Each supplier is given this instance, so it can reach the context and the cached fields.
     */
    public final DeviceIdSupplier deviceId = new DeviceIdSupplier(0, this);
    public final DeviceIdSupplier secondDeviceId = new DeviceIdSupplier(1, this);
    public final DeviceIdSupplier cscVersion = new DeviceIdSupplier(2, this);
    public final DeviceIdSupplier countryIso = new DeviceIdSupplier(3, this);
    public final DeviceIdSupplier controlNumber = new DeviceIdSupplier(4, this);

    public DeviceProperties(Context context) {
        this.context = context;
    }

    /**
     * Missing properties fall back to "Unknown" and "no", so a device that sets neither is treated
     * as having a radio.
     */
    public static boolean isWifiOnlyDevice() {
        // Both values are trimmed before the checks. Matching ignores case, so " WIFI-ONLY " also
        // counts.
        String deviceType = SemSystemProperties.get("ro.carrier", "Unknown").trim();
        String radioNoril = SemSystemProperties.get("ro.radio.noril", "no").trim();

        Logger.debug("IIlllIlIIlIllIlllIll", "deviceType: " + deviceType + ", noRIL: " + radioNoril);

        // Either property alone is enough. For example, carrier "Unknown" with noril "yes" returns
        // true.
        return "wifi-only".equalsIgnoreCase(deviceType) || "yes".equalsIgnoreCase(radioNoril);
    }

    public static String getActivatedId() {
        return SemSystemProperties.get("ro.boot.activatedid", "");
    }

    /**
     * Returns false only when single SKU is supported but not activated; models without support
     * are always allowed.
     */
    public static boolean isSingleSkuAllowed() {
        // The activation property is read only when single SKU is supported; both properties
        // default to false.
        boolean isSupportSingleSku = SemSystemProperties.getBoolean("mdc.singlesku", false);

        Logger.verbose("IIlllIlIIlIllIlllIll", "TSS is supported model : " + isSupportSingleSku);
        if (isSupportSingleSku) {
            boolean activated = SemSystemProperties.getBoolean("mdc.singlesku.activated", false);

            Logger.verbose("IIlllIlIIlIllIlllIll", "TSS activated : " + activated);
            if (!activated) {
                return false;
            }
        }
        return true;
    }

    public static String getPlatformVersion() {
        // An unset property gives 0, which formats as "0.0".
        int platformIntVer = SemSystemProperties.getInt("ro.build.version.sep", 0);

        // Keeps the major and minor parts and drops the last two digits, e.g. 130500 gives 13 and
        // 500 / 100 = 5, so "13.5".
        return platformIntVer / 10000 + "." + (platformIntVer % 10000 / 100);
    }

    public static String getSecurityPatch() {
        return SemSystemProperties.get("ro.build.version.security_patch", "");
    }

    /**
     * The argument is not used; only the property and the file are read.
     */
    public static String getCscVersion(DeviceProperties deviceInfo) {
        String cscVersion = SemSystemProperties.get("ril.official_cscver", "");

        // An empty property falls back to the file, which yields "" if it cannot be read, so this
        // never returns null.
        if (TextUtils.isEmpty(cscVersion)) {
            Logger.debug("IIlllIlIIlIllIlllIll", "Read CSC Version in File");
            cscVersion = readTextFromFile("system/CSCVersion.txt");
        }

        Logger.info("IIlllIlIIlIllIlllIll", "CSC Version: " + cscVersion);
        return cscVersion;
    }

    public static boolean isIcccAvailable() {
        double i3cVer;
        try {
            String iccVersion = SemSystemProperties.get("ro.config.iccc_version", "");

            // An unset property parses "" and throws NumberFormatException, which the catch turns
            // into false.
            i3cVer = Double.parseDouble(iccVersion);

            Logger.debug("IIlllIlIIlIllIlllIll", "i3cVer:" + i3cVer);
        } catch (Exception ex) {
            Logger.error("IIlllIlIIlIllIlllIll", "isAvailableICCC : " + ex);
            ex.printStackTrace();
            return false;
        }
        // Version 3.0 or higher counts as available.
        return !(i3cVer < 3.0d);
    }

    public static String getDeviceName() {
        // Build.MODEL is returned as it is, '/' included; only the property fallback is cut.
        String modelName = Build.MODEL;

        // The property is read only when Build.MODEL is empty; anything from the first '/' on is
        // dropped, so "ABC/X" gives "ABC".
        if (TextUtils.isEmpty(modelName)) {
            modelName = SemSystemProperties.get("ro.product.model", "");
            if (modelName.contains("/")) {
                modelName = modelName.substring(0, modelName.indexOf('/'));
            }
        }

        Logger.info("IIlllIlIIlIllIlllIll", "Device Name: " + modelName);
        return modelName;
    }

    public static String getPdaVersion() {
        // Empty when the property is unset; the value is logged on every call.
        String pdaVersion = SemSystemProperties.get("ro.build.PDA", "");

        Logger.info("IIlllIlIIlIllIlllIll", "PDA Version: " + pdaVersion);
        return pdaVersion;
    }

    public static String getPhoneVersion() {
        // Empty when the property is unset; the value is logged on every call.
        String phoneVersion = SemSystemProperties.get("ril.sw_ver", "");

        Logger.info("IIlllIlIIlIllIlllIll", "Phone Version: " + phoneVersion);
        return phoneVersion;
    }

    public static String getCountryIso(DeviceProperties deviceInfo) {
        // Cached on the instance; queried again on each call while the cached value stays empty.
        if (TextUtils.isEmpty(deviceInfo.cachedCountryIso)) {
            // If this returns null, TextUtils.isEmpty treats it as empty, so the next call asks
            // again.
            deviceInfo.cachedCountryIso = SemSystemProperties.getCountryIso();
        }
        return deviceInfo.cachedCountryIso;
    }

    // Returns the trimmed first line of the file, or "" when it is missing or unreadable.
    public static String readTextFromFile(String path) {
        // Starts as "", so every failure path returns an empty string.
        String text = "";
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(path), Charset.defaultCharset()));

            // Only the first line is read and later lines are ignored. A line of only spaces trims
            // to "".
            String line = reader.readLine();

            if (line != null && line.length() > 0) {
                text = line.trim();
            }
        } catch (IOException | NullPointerException ex) {
            // NullPointerException is caught as well, so a null path ends here and returns ""
            // instead of throwing.
            Logger.error("IIlllIlIIlIllIlllIll", "readTextFromFile(1) : " + ex);
        } finally {
            // The reader is null when opening failed, so there is nothing to close. A failed close
            // is only logged and does not change the text.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Logger.error("IIlllIlIIlIllIlllIll", "readTextFromFile(2) : " + ex);
                }
            }
        }

        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        return text;
    }

    public static DeviceProperties getInstance(Context context) {
        // Locking on the class keeps two concurrent first callers from each creating an instance.
        synchronized (DeviceProperties.class) {
            // The first caller's context is kept; contexts passed on later calls are ignored.
            if (instance == null) {
                instance = new DeviceProperties(context);
            }
        }
        return instance;
    }

    /** A retail demo device takes no agreement. */
    public static boolean shouldSkipAgreement(Context context) {
        // Boolean.TRUE.equals is false for null or any non-Boolean result, so only an explicit
        // true skips the agreement.
        return Boolean.TRUE.equals(shopDemo.apply(context));
    }

    public static String normalizeCountry(java.util.function.Supplier supplier) {
        // Leading and trailing whitespace is dropped from the supplied value, so " KR " gives
        // "KR".
        return AgreementSettings.getSuppliedValue(supplier).trim();
    }

    /**
     * joinPair("a", "b") gives "a:b".
     */
    public static String joinPair(String first, String second) {
        // A null part prints as "null", so joinPair(null, "b") gives "null:b".
        return first + ":" + second;
    }
}
