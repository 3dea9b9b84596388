/*
 * Static helpers for carrier codes: reading the OMC path system property, and rejecting MCC/MNC
 * values that are empty or begin with a listed prefix.
 */
package unnamed;

import android.os.SemSystemProperties;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class CarrierCodeUtils {
    public static final List invalidMccPrefixes = Arrays.asList(new String[]{"001", "999"});

    public static String getOmcPath() {
        return SemSystemProperties.get("persist.sys.omc_path", "");
    }

    /**
     * Only code "MCCMNC" is checked. For example, "00101" is rejected by the "001" prefix, and
     * "123456" passes. Any other code passes whatever its value.
     */
    public static boolean isAllowedMccMnc(String code, String value) {
        if ("MCCMNC".equals(code)) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            Iterator i = invalidMccPrefixes.iterator();
            while (i.hasNext()) {
                if (value.startsWith((String) i.next())) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
