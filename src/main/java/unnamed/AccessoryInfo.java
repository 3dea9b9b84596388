/*
 * Public fields for one accessory, where state holds what the server answered and persistAccessory
 * copies it into status.
 */
package unnamed;

/** One accessory as the Accessories table and the accessory request hold it. */
public final class AccessoryInfo {
    public String type = "ACCESSORY";
    public String typeCode = "";
    public String serialNumber = "";
    // The id the server knows the accessory by: its serial as a TWID.
    public String accessoryId = "";
    public String modelName = "";
    public String modelId = "";
    public String mcc = "";
    public int status;
    public int state;
    public String accessToken = "";
}
