/*
 * Static helpers for building JSON payloads. One Base64-encodes a byte array taken from a list.
 * The other adds the current serving-cell type and its identifiers to a JSON object the caller
 * supplies.
 */
package com.sec.android.soagent.device;

import android.content.Context;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.Logger;

public abstract class CellInfoJson extends JSONObject {
    public static String encodeToString(final ArrayList list, final int n) {
        try {
            // NO_WRAP keeps the output on one line. A bad index or an element that is not a byte[]
            // is caught below and gives an empty string.
            return Base64.encodeToString((byte[]) list.get(n), Base64.NO_WRAP);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("llIIIIlllllIIllIIllI", "encodeToString : " + ex);
            return "";
        }
    }

    public static void putCellInfo(final Context context, final JSONObject jsonObject) {
        try {
            // A new detector is built on every call, so the cell list is read fresh each time.
            final CellInfoType.TYPE cellType = new CellInfoDetector(context).cellType;
            Logger.info("llIIIIlllllIIllIIllI", "Collecting new cellInfo: " + cellType);
            jsonObject.put("dataNetworkCellType", cellType);
            jsonObject.put("dataNetworkCellInfo", cellType.getCellId());
            jsonObject.put("dataNetworkLocationAreaInfo", cellType.getAreaCode());
            // The network id key is added only for CDMA cells. If a put throws, the keys already
            // added stay in the object and the rest are skipped.
            if (cellType == CellInfoType.TYPE.CDMA) {
                jsonObject.put("dataNetworkNid", cellType.getNetworkId());
            }
        }
        catch (Exception ex) {
            Logger.error("llIIIIlllllIIllIIllI", "Failed to get new cellInfo: " + ex);
        }
    }
}
