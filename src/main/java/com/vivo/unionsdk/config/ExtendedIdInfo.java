/*
 * Extends IdInfo with two more ids; unlike vaid, which IdInfo turns from null into an empty
 * string, aaid and extraId are kept exactly as given, null included.
 */
package com.vivo.unionsdk.config;

import com.vivo.unionsdk.open.IdInfo;

public class ExtendedIdInfo extends IdInfo {
    private final String aaid;
    private final String extraId;

    public ExtendedIdInfo(String vaid, String aaid, String extraId) {
        super(vaid);
        this.aaid = aaid;
        this.extraId = extraId;
    }

    public String getAaid() {
        return aaid;
    }

    public String getExtraId() {
        return extraId;
    }
}
