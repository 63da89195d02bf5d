package com.vivo.unionsdk.open;

/** The device's advertising ids (from the phone's id provider), each "" when not given. */
public class IdInfo {
    private final String vaid;

    public IdInfo(String vaid) {
        this.vaid = vaid == null ? "" : vaid;
    }

    public String getVaid() {
        return vaid;
    }
}
