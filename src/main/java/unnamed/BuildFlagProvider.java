/*
 * Reads the warranty bit system property as an int; an unset property reads as 0.
 */
package unnamed;

import android.os.SemSystemProperties;

/** 0 while the device is untampered (its warranty bit is intact); a tampered device trusts no caller. */
public final class BuildFlagProvider {
    private BuildFlagProvider() {
    }

    public static int getWarrantyBit() {
        return SemSystemProperties.getInt("ro.boot.warranty_bit", 0);
    }
}
