/*
 * Parses the error body with org.json, where optString gives "" for a missing key. A body that is
 * not valid JSON only logs and leaves all three fields null, as the no-argument constructor does.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The server's error body: {code, message, retryPeriod}; retryPeriod is in hours. */
public final class ErrorResponse {
    public String code;
    public String message;
    public String retryPeriod;

    public ErrorResponse() {
    }

    public ErrorResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            code = json.optString("code");
            message = json.optString("message");
            retryPeriod = json.optString("retryPeriod");
        } catch (JSONException e) {
            Logger.error("ErrorResponse", "Failed to parse error data");
        }
    }
}
