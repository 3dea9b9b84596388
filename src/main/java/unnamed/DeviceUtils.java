/*
 * Static checks for the registration service. The consumer id is read once and kept in the
 * DeviceProperties singleton's cachedUniqueNumber, so later calls return it without opening the
 * files.
 */
package unnamed;

import android.content.Context;
import android.os.UserHandle;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/** Device checks of the registration service, read as the main version reads them. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The agent works for the owner user only (SOApplication disables it for the others). */
    public static boolean isSecondaryUser() {
        // User id 0 is the owner; any other id counts as secondary.
        return UserHandle.myUserId() != 0;
    }

    /**
     * The consumer id is the device's unique number: the one the pre-check read (kept in
     * DeviceProperties), else the first non-empty of the device files it reads, in capitals; "" when none.
     */
    public static String getConsumerId(Context context) {
        DeviceProperties info = DeviceProperties.getInstance(context);
        if (TextUtils.isEmpty(info.cachedUniqueNumber)) {
            // Paths are tried in devicePaths order. A missing file, or one whose first line is
            // empty, moves on to the next path. When none gives a value the cache stays empty and
            // the files are read again on the next call.
            for (String path : AgreementSettings.devicePaths) {
                String value = new File(path).exists()
                        ? DeviceProperties.readTextFromFile(path).toUpperCase(Locale.getDefault()) : "";
                if (!TextUtils.isEmpty(value)) {
                    info.cachedUniqueNumber = value;
                    break;
                }
            }
        }
        return info.cachedUniqueNumber;
    }
}
