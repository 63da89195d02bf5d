// Stand-in for the maker's system id provider's client (id.vivo, not on this host): there is no provider to ask again.
package com.vivo.mobilead.id.vivo;

public class IdentifierIdClient {
    public void sendMessageToDataBase(int type, String appId) {
    }
}
