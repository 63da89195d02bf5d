/*
 * Reads a source type and a load-parameter string from a JSON object at construction. Only getters
 * are exposed, so neither value changes afterwards.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class IntegrationBiddingInfo {
    private int sourceType;
    private String loadParam;

    public IntegrationBiddingInfo(JSONObject data) {
        this.sourceType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[0], 65), data);
        this.loadParam = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 119), data);
    }

    public String getLoadParam() {
        return loadParam;
    }

    public int getSourceType() {
        return sourceType;
    }
}
