// Stand-in for the device's integrity control check service (a device service no registry serves):
// this host has no integrity hardware, so it answers no signed report.
package com.samsung.android.iccc;

import android.os.RemoteException;

public class IntegrityControlCheckCenter {
    public String getDeviceInfo(String nonce) throws RemoteException {
        return null;
    }
}
