/*
 * Binder interface wrapper that returns whatever IBinder is stored in remote.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteProxy implements RemoteInterface {
    public IBinder remote;
    
    
    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
