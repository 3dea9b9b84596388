/*
 * Picks the first registered cell from the platform's cell list and maps it to a radio-technology
 * enum constant. The cell is stored on that constant so that its getters can read the network id,
 * area code and cell id as strings. The constructor makes the choice once, and callers then use
 * getType() and the three getters on the returned constant. If there is no list, no registered
 * cell or no known cell kind, the NONE constant is used, and its getters log and return empty
 * strings.
 */
package com.sec.android.soagent.device;

import android.content.Context;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;

import java.util.List;

import unnamed.CellInfoUtil;
import unnamed.Logger;

class CellInfoType {
    private static final String TAG = "CellInfoType";

    /**
     * Each constant casts the stored CellInfo to its own kind, so its getters are valid only after
     * the constructor has stored a cell of that kind; NONE never reads the stored cell.
     */
    enum TYPE {
        NONE {
            @Override
            String getNetworkId() {
                Logger.log(getTag(), "CellInfo is none");
                return "";
            }

            @Override
            String getAreaCode() {
                Logger.log(getTag(), "CellInfo is none");
                return "";
            }

            @Override
            String getCellId() {
                Logger.log(getTag(), "CellInfo is none");
                return "";
            }
        },
        GSM {
            @Override
            String getNetworkId() {
                // Not supported.
                return "";
            }

            @Override
            String getAreaCode() {
                // Numeric identity fields are turned into decimal strings, so a LAC of 1234 gives
                // "1234".
                return String.valueOf(((CellInfoGsm)getCellInfo()).getCellIdentity().getLac());
            }

            @Override
            String getCellId() {
                return String.valueOf(((CellInfoGsm)getCellInfo()).getCellIdentity().getCid());
            }
        },
        CDMA {
            @Override
            String getNetworkId() {
                // Only CDMA fills the network id; its area code is the system id and its cell id
                // is the base station id.
                return String.valueOf(((CellInfoCdma)getCellInfo()).getCellIdentity().getNetworkId());
            }

            @Override
            String getAreaCode() {
                return String.valueOf(((CellInfoCdma)getCellInfo()).getCellIdentity().getSystemId());
            }

            @Override
            String getCellId() {
                return String.valueOf(((CellInfoCdma)getCellInfo()).getCellIdentity().getBasestationId());
            }
        },
        LTE {
            @Override
            String getNetworkId() {
                // Not supported.
                return "";
            }

            @Override
            String getAreaCode() {
                return String.valueOf(((CellInfoLte)getCellInfo()).getCellIdentity().getTac());
            }

            @Override
            String getCellId() {
                return String.valueOf(((CellInfoLte)getCellInfo()).getCellIdentity().getCi());
            }
        },
        WCDMA {
            @Override
            String getNetworkId() {
                // Not supported.
                return "";
            }

            @Override
            String getAreaCode() {
                return String.valueOf(((CellInfoWcdma)getCellInfo()).getCellIdentity().getLac());
            }

            @Override
            String getCellId() {
                return String.valueOf(((CellInfoWcdma)getCellInfo()).getCellIdentity().getCid());
            }
        },
        TDSCDMA {
            @Override
            String getNetworkId() {
                // Not supported.
                return "";
            }

            @Override
            String getAreaCode() {
                return String.valueOf(((CellInfoTdscdma)getCellInfo()).getCellIdentity().getLac());
            }

            @Override
            String getCellId() {
                return String.valueOf(((CellInfoTdscdma)getCellInfo()).getCellIdentity().getCid());
            }
        },
        NR {
            @Override
            public String getNetworkId() {
                return "";
            }

            @Override
            public String getAreaCode() {
                // NR reads the identity through the base CellInfo and casts that identity to
                // CellIdentityNr before reading the TAC.
                return String.valueOf(((CellIdentityNr)getCellInfo().getCellIdentity()).getTac());
            }

            @Override
            public String getCellId() {
                return String.valueOf(((CellIdentityNr)getCellInfo().getCellIdentity()).getNci());
            }
        };

        /**
         * Enum constants are single shared instances, so this field is shared by every
         * CellInfoType object. Each construction that matches a kind overwrites the cell stored on
         * that constant.
         */
        private CellInfo cellInfo = null;
        protected void setCellInfo(final CellInfo cellInfo) {
            this.cellInfo = cellInfo;
        }
        protected CellInfo getCellInfo() {
            return cellInfo;
        }

        abstract String getNetworkId();
        abstract String getAreaCode();
        abstract String getCellId();
    }
    private final TYPE type;

    /**
     * Scans the list in order and keeps the first registered entry; unregistered cells and
     * registered cells of other kinds are skipped. A null list gives NONE without logging, while
     * an empty list or a list with no match reaches the log and then NONE.
     */
    CellInfoType(final Context context) {
        final List<CellInfo> cellInfoList = CellInfoUtil.getCellInfoList(context);
        if (cellInfoList == null) {
            type = TYPE.NONE;
            return;
        }

        for (CellInfo cellInfo : cellInfoList) {
            if (cellInfo.isRegistered()) {
                if (cellInfo instanceof CellInfoGsm) {
                    type = TYPE.GSM;
                } else if (cellInfo instanceof CellInfoCdma) {
                    type = TYPE.CDMA;
                } else if (cellInfo instanceof CellInfoLte) {
                    type = TYPE.LTE;
                } else if (cellInfo instanceof CellInfoWcdma) {
                    type = TYPE.WCDMA;
                } else if (cellInfo instanceof CellInfoTdscdma) {
                    type = TYPE.TDSCDMA;
                } else if (cellInfo instanceof CellInfoNr) {
                    type = TYPE.NR;
                } else {
                    continue;
                }
                // The matched cell must be stored before returning, or the constant's getters
                // would cast a null or stale cell.
                type.setCellInfo(cellInfo);
                return;
            }
        }
        Logger.log(TAG, "No match cellInfo");
        type = TYPE.NONE;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * The constant is fixed at construction because the field is final.
     */
    public TYPE getType() {
        return type;
    }
}
