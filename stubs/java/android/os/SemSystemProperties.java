// Stand-in for the phone maker's SemSystemProperties (not served by any registry): it reads and
// sets android.os.SystemProperties, which Robolectric backs.
package android.os;

public final class SemSystemProperties {
    private SemSystemProperties() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    /** The country the device was sold for. */
    public static String getCountryIso() {
        return SystemProperties.get("ro.csc.countryiso_code", "");
    }

    public static void set(String key, String value) {
        SystemProperties.set(key, value);
    }
}
