/*
 * Sends its JSON body through the inherited ServiceRequest path and only logs the answer's
 * pseudonym field; nothing is stored or returned.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/** Sends the cell info, under the hashed IMEI and the attested certificates, for a pseudonym. */
public final class PseudonymRequest extends ServiceRequest {
    public PseudonymRequest(Context context, String path, JSONObject body) {
        super(context, path, body);
    }

    @Override
    public void processResponse(HttpURLConnection connection) throws IOException {
        // A missing field logs as an empty string; a body that is not JSON throws IOException.
        Logger.info("PseudonymRequest", "Pseudonym : " + readField(connection, "pseudonym"));
    }
}
