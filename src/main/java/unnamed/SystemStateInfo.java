/*
 * Reads the sales-code system property, returning "" when it is unset, and holds a shared supplier
 * built with a fixed argument.
 */
package unnamed;

import android.os.SemSystemProperties;

/** The device's customer (sales) code. */
public final class SystemStateInfo {
    public static final DeviceInfoSupplier customerCode = new DeviceInfoSupplier(7);

    private SystemStateInfo() {
    }

    public static String getSalesCode() {
        return SemSystemProperties.get("ro.csc.sales_code", "");
    }
}
