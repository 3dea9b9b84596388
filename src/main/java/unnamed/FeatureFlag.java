/*
 * A Function whose answer depends on kind. Kind 0 compares a stored ticket time with now. Any
 * other kind ignores its input and checks the warranty bit property.
 */
package unnamed;

import android.content.Context;
import android.os.SemSystemProperties;

import java.util.function.Function;

/**
 * A Boolean per kind for the device body: 0, the server asked for cell info (its ticket is ahead);
 * 1, the device is rooted (its warranty bit is blown).
 */
public final class FeatureFlag implements Function {
    public final int kind;

    public FeatureFlag(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        if (kind == 0) {
            // For kind 0 the input must be a Context. A missing ticket reads as 0, so the answer
            // is false.
            return AgreementSettings.prefs((Context) input).getLong("CELLINFO_TICKET", 0) > System.currentTimeMillis();
        }
        // An unset property defaults to "0", so the answer is false.
        return "1".equals(SemSystemProperties.get("ro.boot.warranty_bit", "0"));
    }
}
