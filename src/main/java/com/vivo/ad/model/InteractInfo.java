/*
 * Holds an interact URL and a screen orientation parsed from JSON. isZkUrl is a public flag that
 * the constructor leaves false for callers to set.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;

import org.json.JSONObject;

public class InteractInfo implements Serializable {

    private String interactUrl;
    private Integer screenOrientation;
    public boolean isZkUrl;

    public InteractInfo(JSONObject content) {
        super();

        // The orientation is read with 0 as its default and boxed into an Integer, so
        // getScreenOrientation returns non-null after construction.
        this.screenOrientation = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 173), content, 0);
        this.interactUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 45), content);
    }

    public String getInteractUrl() {
        return interactUrl;
    }

    public Integer getScreenOrientation() {
        return screenOrientation;
    }
}
