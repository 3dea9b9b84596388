/*
 * Checks whether AgreementSettings has its shared context yet, and sets it up when it does not.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the agent is set up to take broadcasts: the application's start (SOApplication, through
 * AgreementSettings.init) has given the agent its shared context and log front.
 */
public final class AccessoryGate {
    private AccessoryGate() {
    }

    public static boolean isReady() {
        // appContext is only set by AgreementSettings.init, so this stays false until init has run
        // in the process.
        return AgreementSettings.appContext != null;
    }

    /** Sets the agent up as the application's start does; the broadcast that found it unready is dropped. */
    public static void startAgent(Context context) {
        AgreementSettings.init(context.getApplicationContext());
        Logger.info("AccessoryGate", "Agent was not ready");
    }
}
