/*
 * Provides a static check that a context's resources are ThemedResources and, when they are not,
 * touches ThemeResourceFlags. Wrappers built here start with a null base context.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ThemeContextWrapper extends ContextWrapper {

    public static final Object sCache = null;

    public static void requireThemedResources(Context context) {
        if (!(context.getResources() instanceof ThemedResources)) {
            context.getResources();
            // Reading the flag only forces its class to be initialized
            int flags = ThemeResourceFlags.FLAGS;
        }
    }

    protected ThemeContextWrapper() {
        super(null);
    }
}
