/*
 * Binder interface type adding no methods beyond those IInterface requires.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteInterface
        extends IInterface {
}
