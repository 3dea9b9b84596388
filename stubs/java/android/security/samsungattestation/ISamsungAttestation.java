// Stand-in for the device's attestation service interface (a device service no registry serves).
package android.security.samsungattestation;

import android.os.RemoteException;

import java.util.List;

public interface ISamsungAttestation {
    Object storeCertificateChain(String alias, List chain) throws RemoteException;

    Object storeDeviceCertificateChain(String alias, List chain) throws RemoteException;
}
