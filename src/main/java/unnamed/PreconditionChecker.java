/*
 * Reports whether the add-device fallback should run: true exactly while AgreementSettings does
 * not record the add as completed.
 */
package unnamed;

import android.content.Context;

/** The add-device fallback is needed while the device is not added. */
public final class PreconditionChecker {
    private PreconditionChecker() {
    }

    public static boolean checkPreconditions(Context context) {
        return !AgreementSettings.isAddDeviceCompleted(context);
    }
}
