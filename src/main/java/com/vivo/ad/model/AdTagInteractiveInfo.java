/*
 * Carries a tag's id, name, desc and icon strings, read once from a JSONObject in the constructor
 * with keys from StringDecryptor.decrypt2 and StringDecoder.decode. No setters exist, so the
 * values can only come from that JSON.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class AdTagInteractiveInfo implements Serializable {

    private String id;
    private String name;
    private String desc;
    private String icon;

    /**
     * Only the desc key comes from StringDecoder.decode; the other three come from
     * StringDecryptor.decrypt2, so changing a key means editing the matching call.
     */
    public AdTagInteractiveInfo(JSONObject json) {
        id = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                151
        ), json);
        name = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                164
        ), json);
        desc = JsonParserUtil.getString(StringDecoder.decode(
                new byte[] {},
                54
        ), json);
        icon = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                67
        ), json);
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
