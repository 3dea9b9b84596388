/*
 * Returns the cells TelephonyManager reports, so callers never get null. The list is empty when
 * the service is missing, fine location is not granted, or the system gives null.
 */
package unnamed;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

/** The cells the phone sees; none without the location permission. */
public final class CellInfoUtil {
    private CellInfoUtil() {
    }

    public static List<CellInfo> getCellInfoList(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 0 is PackageManager.PERMISSION_GRANTED; any other value means denied.
        if (manager == null || context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
            return Collections.emptyList();
        }
        List<CellInfo> cells = manager.getAllCellInfo();
        return cells == null ? Collections.<CellInfo>emptyList() : cells;
    }
}
