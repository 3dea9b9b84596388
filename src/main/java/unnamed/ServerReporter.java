/*
 * Stores an error code and adds a database log row, using the static application context held by
 * AgreementSettings.
 */
package unnamed;

import android.content.Context;

/** Records an error for the server as the main version does: DEVICE_PREFERENCE ERROR_CODE, and a Log row. */
public final class ServerReporter {
    private ServerReporter() {
    }

    public static void report(String errorCode) {
        Context context = AgreementSettings.appContext;
        // Before that context is set, the code only goes to the error log and is not stored.
        if (context == null) {
            Logger.error("ServerReporter", "No context to report " + errorCode);
            return;
        }
        AgreementSettings.setErrorCode(context, errorCode);
        AccessoryDatabase.getInstance(context).insertLog("SOAgentService - report " + errorCode);
    }
}
