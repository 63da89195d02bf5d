package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The deep link that opens an app ad's app.
 */
public class NormalDeeplink extends Deeplink {
    public NormalDeeplink(JSONObject json) {
        super(json);
    }
}
