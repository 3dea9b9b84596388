/*
 * An abstract broadcast receiver base with one static helper: it returns the intent's action
 * string, or logs a message and returns an empty string when the context or intent is null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ActionReceiver extends BroadcastReceiver {
    public static String extractAction(Context context, Intent intent) {

        if (context == null) {
            Logger.log("lIIIlllIIIIllllIIIIl","Context is null");
            return "";
        }

        if (intent == null) {
            Logger.log("lIIIlllIIIIllllIIIIl","Intent is null");
            return "";
        }

        return intent.getAction();
    }
}
