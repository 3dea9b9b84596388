/*
 * Finds the radio technology of the cell the device is registered on, using the full cell list
 * from TelephonyManager. The constructor does all the work and stores the result in cellType.
 * cellType is NONE if the fine location permission is missing, the lookup throws, or no registered
 * cell matches a known class. On a match, the CellInfo is stored on the matching enum constant
 * through setCellInfo. Enum constants are single shared instances, so every detector that picks
 * the same type sees the cell stored last.
 */
package com.sec.android.soagent.device;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

import unnamed.Logger;

public final class CellInfoDetector
{
    public static final int UNKNOWN_CELL = 0;
    public final CellInfoType.TYPE cellType;
    
    public CellInfoDetector(final Context context) {
        List<CellInfo> allCellInfo;
        try {
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held.
            // Without it, getAllCellInfo is never called.
            if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0) {
                // getAllCellInfo can return null, and the check below treats that the same as a
                // missing permission.
                allCellInfo = ((TelephonyManager)context.getSystemService("phone")).getAllCellInfo();
            } else {
                allCellInfo = null;
            }
        }
        catch (Exception ex) {
            Logger.error("lIllllIlIllIIllllIlI", "Failed to get all cellInfo: " + ex);
            allCellInfo = null;
        }
        final CellInfoType.TYPE none = CellInfoType.TYPE.NONE;
        // cellType is final, so each exit path assigns it exactly once before returning.
        if (allCellInfo == null) {
            this.cellType = none;
            return;
        }
        // The first registered cell decides the type
        for (final CellInfo cellInfo : allCellInfo) {
            // Unregistered neighbour cells are skipped. A registered cell of a class not tested
            // below is skipped too, and the loop moves on to the next cell.
            if (cellInfo.isRegistered()) {
                if (cellInfo instanceof CellInfoGsm) {
                    this.cellType = CellInfoType.TYPE.GSM;
                    this.cellType.setCellInfo(cellInfo);
                    return;
                }
                if (cellInfo instanceof CellInfoCdma) {
                    this.cellType = CellInfoType.TYPE.CDMA;
                    this.cellType.setCellInfo(cellInfo);
                    return;
                }
                if (cellInfo instanceof CellInfoLte) {
                    this.cellType = CellInfoType.TYPE.LTE;
                    this.cellType.setCellInfo(cellInfo);
                    return;
                }
                if (cellInfo instanceof CellInfoWcdma) {
                    this.cellType = CellInfoType.TYPE.WCDMA;
                    this.cellType.setCellInfo(cellInfo);
                    return;
                }
                if (cellInfo instanceof CellInfoTdscdma) {
                    this.cellType = CellInfoType.TYPE.TDSCDMA;
                    this.cellType.setCellInfo(cellInfo);
                    return;
                }
                if (cellInfo instanceof CellInfoNr) {
                    this.cellType = CellInfoType.TYPE.NR;
                    this.cellType.setCellInfo(cellInfo);
                    return;
                }
            }
        }
        // Reached when the list is empty or holds no registered cell of a known class.
        Logger.debug("llllIIIllIlIIIIllllI", "No match cellInfo");
        this.cellType = none;
    }
}
