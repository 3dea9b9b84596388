/*
 * Holds one Accessories row in memory. The setters turn null into "" and keep the serial trimmed
 * and upper-case. Helper checks decide whether the row is valid and still needs sending.
 * AccessoryDb reads and writes these objects, and AccessoryParams turns them into request data.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

/**
 * One accessory as the other versions' agent handles it: a row of the Accessories table (acctype,
 * accsn, accstatus, accmodelid, accmcc, acctoken). The status follows the main version: 0 new,
 * 1 registered, 2 failed.
 */
public final class Accessory {
    public static final int STATUS_NEW = 0;
    public static final int STATUS_REGISTERED = 1;
    public static final int STATUS_FAILED = 2;

    // A missing type keeps the same default as the main version's AccessoryInfo.
    private String type = "ACCESSORY";
    private String serialNumber = "";
    private String modelName = "";
    private String mcc = "";
    private int status = STATUS_NEW;
    private String token = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Null or empty input is ignored, so the previous type, "ACCESSORY" at first, remains.
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** Serials are kept as the main version stores them: trimmed and in capitals. */
    public void setSerialNumber(String serialNumber) {
        // " ab12 " is stored as "AB12"; null becomes "".
        this.serialNumber = serialNumber == null ? "" : AgreementSettings.formatSerial(serialNumber);
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName == null ? "" : modelName;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc == null ? "" : mcc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    /** An MCC is three digits; anything else is dropped rather than stored. */
    public void normalizeMcc() {
        // " 450 " becomes "450", while "45" or "45a" becomes "".
        String value = mcc.trim();
        mcc = value.matches("\\d{3}") ? value : "";
    }

    /** Empty, blank and bare "TWID:" serials are refused, as the main version refuses them. */
    public boolean hasValidSerial() {
        // Because the setter already upper-cases, "twid:" is kept as "TWID:" and refused here.
        return !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(serialNumber.trim())
                && !"TWID:".equals(serialNumber.toUpperCase(Locale.ROOT));
    }

    /** New and failed accessories are (re)sent; registered ones are left alone. */
    public boolean isRegistrationPending() {
        // Any status other than 1 counts as pending, including values other than 0 and 2.
        return status != STATUS_REGISTERED;
    }

    public void markRegistered() {
        status = STATUS_REGISTERED;
    }

    public String describe() {
        return "type=" + type + ", serialNumber=" + serialNumber + ", modelName=" + modelName
                + ", mcc=" + mcc + ", status=" + status;
    }
}
