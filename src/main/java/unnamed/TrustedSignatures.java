/*
 * Holds a public, shared, raw-typed list; nothing here adds to it.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The signing certificates of the callers that a user build trusts. The project does not have
 * them, so the list is empty and a user build trusts no caller.
 */
public final class TrustedSignatures {
    public static final ArrayList signatures = new ArrayList();

    private TrustedSignatures() {
    }
}
