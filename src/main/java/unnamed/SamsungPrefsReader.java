/*
 * Reads string values from the system settings table; the two constants name the version keys that
 * sit beside the agreement flags.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/** Reads the agreement versions beside the samsung_pp_agree and samsung_eula_agree settings. */
public final class SamsungPrefsReader {
    public static final String PP_VERSION_KEY = "samsung_pp_version";
    public static final String EULA_VERSION_KEY = "samsung_eula_version";

    private SamsungPrefsReader() {
    }

    public static String readString(Context context, String key) {
        String value = Settings.System.getString(context.getContentResolver(), key);
        // A missing key yields "" rather than null, so callers can compare the result without a
        // null check.
        return value == null ? "" : value;
    }
}
