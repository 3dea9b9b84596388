/*
 * Reads two system properties. The TWID flag is true only for "true" in any case, with "false" as
 * the default. The custom id is "" when unset.
 */
package unnamed;

import android.os.SemSystemProperties;

/** How the device names its identifier: a TWID device has no modem id, a custom id replaces IMEI/MEID. */
public final class IdentifierHelper {
    private IdentifierHelper() {
    }

    public static boolean isTwidDevice() {
        return "true".equalsIgnoreCase(SemSystemProperties.get("ro.product.twid", "false"));
    }

    public static String getCustomId() {
        return SemSystemProperties.get("ro.product.custom_id", "");
    }
}
