// Stand-in for the MSA device-id SDK (com.bun.miitmdid, not on this host): the ids it gives.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();
}
