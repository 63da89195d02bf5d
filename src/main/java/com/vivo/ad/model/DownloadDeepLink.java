/*
 * Runs the Deeplink constructor on the object first, then reads one extra integer type from the
 * same object with 0 as its default.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class DownloadDeepLink extends Deeplink {

    private int type;

    public DownloadDeepLink(JSONObject object) {
        super(object);
        type = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 85), object, 0);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
