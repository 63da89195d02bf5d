// Stand-in for the MSA device-id SDK (com.bun.miitmdid, not on this host): the listener of its ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
