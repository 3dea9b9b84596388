/*
 * Bundles a key alias, a certificate chain and an operation code into a request that
 * AttestationUtils can run against the ISamsungAttestation service. Execute passes the stored
 * alias and chain to one of two AttestationUtils helpers.
 */
package com.samsung.android.security.keystore;

import android.os.RemoteException;
import android.security.samsungattestation.ISamsungAttestation;

import java.util.ArrayList;
import java.util.List;

public final class AttestationRemoteRequest implements AttestationUtils.checkedRemoteRequest {
    public final int operation;
    public final String keyAlias;
    public final List chain;

    /**
     * The chain list is kept by reference, so later changes to the caller's list are seen by
     * execute.
     */
    public AttestationRemoteRequest(String keyAlias, ArrayList chain, int operation) {
        this.operation = operation;
        this.keyAlias = keyAlias;
        this.chain = chain;
    }

    // Operation 0 selects the default request; any other value selects the alternate one.
    @Override // com.samsung.android.security.keystore.AttestationUtils.checkedRemoteRequest
    public final Object execute(ISamsungAttestation as) throws RemoteException {
        // Any RemoteException from either helper propagates to the caller unchanged.
        return this.operation != 0 ? AttestationUtils.executeAlternateOperation(this.keyAlias, this.chain, as) : AttestationUtils.executeDefaultOperation(this.keyAlias, this.chain, as);
    }
}
