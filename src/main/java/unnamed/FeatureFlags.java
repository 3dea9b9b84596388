/*
 * The property is read once, when the class loads, and later changes are not seen. The field is
 * public and can be set directly.
 */
package unnamed;

import android.os.SemSystemProperties;

/** Device features the other versions' agent reads, from the device's system properties. */
public final class FeatureFlags {
    /** A device without FOTA takes no SOFTWARE_UPDATE start (system property soagent.fota.disabled). */
    public static boolean fotaDisabled = SemSystemProperties.getBoolean("soagent.fota.disabled", false);

    private FeatureFlags() {
    }
}
