/*
 * Gathers the small checks used before a registration: preparing device information, accepting any
 * non-null intent, and deciding whether the heartbeat must go out at once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** The registration service's checks, on the main version's settings. */
public final class RegistrationHelper {
    private RegistrationHelper() {
    }

    /** Before a registration the device information takes the application context (as the app's start does). */
    public static void prepare(Context context) {
        AgreementSettings.prepare(context);
    }

    public static boolean isValidIntent(Context context, Intent intent) {
        // Only null is rejected; the context and the intent's action and extras are not examined.
        return intent != null;
    }

    /**
     * As the main pre-check decides: in Falcon test mode, on a first run (no stored firmware) or
     * after a firmware change, the stored heartbeat time is not used and the heartbeat is sent now.
     */
    public static boolean shouldHeartbeatNow(Context context) {
        if (AgreementSettings.isFalconEnabled(context)) {
            return true;
        }
        // Trimmed, so stray whitespace around the stored value does not count as a firmware
        // change.
        String previous = AgreementSettings.prefs(context).getString("DEVICE_FWVERSION", "").trim();
        // The current version is the PDA, CSC and phone versions joined with no separator, so the
        // stored value must have been built the same way to compare equal.
        String current = (DeviceProperties.getPdaVersion() + DeviceProperties.getCscVersion(DeviceProperties.getInstance(context))
                + DeviceProperties.getPhoneVersion()).trim();
        // For example, a stored "" gives true, a stored "ABC" against a current "ABD" gives true,
        // and equal strings give false.
        return TextUtils.isEmpty(previous) || !previous.equals(current);
    }
}
