/*
 * Reads one piece of SIM or network information for a SIM slot and returns it as an Object. The
 * type fixed at construction chooses which piece. Most cases resolve a TelephonyManager for the
 * slot through TelephonyUtils, but case 4 scans UICC card info from the default manager. Cases 2
 * and 3 return an empty string instead of failing when the manager is null, the value is empty or
 * the call throws.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.function.BiFunction;

public final class TelephonyInfoFunction  implements BiFunction {
    /**
     * Selects the query: 0 network MCC, 1 network MNC, 2 group ID level 1, 3 SIM operator name, 4
     * card kind, 5 SIM MCC. Any other value gives SIM MNC.
     */
    public final int type;

    public TelephonyInfoFunction(int type) {
        this.type = type;
    }

    /**
     * input must be a Context and slot an Integer slot index, or the casts throw.
     */
    @Override
    public final Object apply(Object input, Object slot) {
        switch (this.type) {
            case 0:
                return TelephonyUtils.getNetworkMcc(TelephonyUtils.getTelephonyManagerForSlot((Context)input, (Integer) slot));
            case 1:
                return TelephonyUtils.getNetworkMnc(TelephonyUtils.getTelephonyManagerForSlot((Context)input, (Integer) slot));
            case 2:
                String gid = "";
                TelephonyManager telephonyManagerForSlot = TelephonyUtils.getTelephonyManagerForSlot((Context)input, (Integer) slot);
                if (telephonyManagerForSlot != null) {
                    Context context = (Context)input;
                    try {
                        // Zero is PackageManager.PERMISSION_GRANTED. Without READ_PHONE_STATE the
                        // group ID is not read, a warning is logged and the result stays empty.
                        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                            String gidL1 = telephonyManagerForSlot.getGroupIdLevel1();
                            if (!TextUtils.isEmpty(gidL1)) {
                                gid = gidL1;
                            }
                        } else {
                            Logger.logWarning("lIllllIlIllIIllllIlI", "Cannot get GID due to permission");
                        }
                    } catch (Exception e) {
                        Logger.logError("lIllllIlIllIIllllIlI", "Failed to get GID: " + e);
                    }
                }
                return gid;
            case 3:
                String sp = "";
                TelephonyManager slotManager = TelephonyUtils.getTelephonyManagerForSlot((Context)input, (Integer) slot);
                if (slotManager != null) {
                    try {
                        String simOperatorName = slotManager.getSimOperatorName();
                        if (!TextUtils.isEmpty(simOperatorName)) {
                            sp = simOperatorName;
                        }
                    } catch (Exception e) {
                        Logger.logError("lIllllIlIllIIllllIlI", "Failed to get sim operator name: " + e);
                    }
                }
                return sp;
            case 4:
                Context context = (Context)input;
                // Unboxing throws NullPointerException if slot is null.
                int slotIndex = (Integer) slot;
                // Uses the default manager, not the slot one; slot is only matched against each
                // card's slot index.
                List<UiccCardInfo> uiccCardsInfo = TelephonyUtils.getDefaultTelephonyManager(context).getUiccCardsInfo();
                int size = uiccCardsInfo.size();
                // "2" for an eUICC in the slot, "1" for a physical card, "0" if no card matches the slot
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        if (uiccCardsInfo.get(i).getSlotIndex() == slotIndex) {
                            // Returns on the first card whose slot matches. For example, with a
                            // physical card in slot 0 and an eUICC in slot 1, slot 1 gives "2" and
                            // slot 2 gives "0".
                            return uiccCardsInfo.get(i).isEuicc() ? "2" : "1";
                        }
                    }
                }
                return "0";
            case 5:
                return TelephonyUtils.getSimMcc(TelephonyUtils.getTelephonyManagerForSlot((Context)input, (Integer) slot));
            default:
                // Also reached for any type above 5 or below 0, all of which get the SIM MNC.
                return TelephonyUtils.getSimMnc(TelephonyUtils.getTelephonyManagerForSlot((Context)input, (Integer) slot));
        }
    }
}
