/*
 * Pairs an Accessory with the AccessoryInfo built from it, so the request data and the row it came
 * from travel together.
 */
package unnamed;

import android.content.Context;

/**
 * What the accessory request sends for one Accessory: the main version's AccessoryInfo built from
 * its Accessories row, with the token the server issued for it.
 */
public final class AccessoryParams {
    public final Accessory accessory;
    public final AccessoryInfo accessoryInfo;

    public AccessoryParams(Context context, Accessory accessory) {
        this.accessory = accessory;
        // The model name goes into modelId here, and the next line sets modelName as well, so both
        // fields hold it.
        this.accessoryInfo = AgreementSettings.createAccessoryInfo(accessory.getType(), accessory.getSerialNumber(),
                accessory.getStatus(), accessory.getModelName(), accessory.getMcc());
        this.accessoryInfo.modelName = accessory.getModelName();
        // The token the row holds, which is "" when the row has none.
        this.accessoryInfo.accessToken = accessory.getToken();
    }

    @Override
    public String toString() {
        return "AccessoryParams{" + accessory.describe() + "}";
    }
}
