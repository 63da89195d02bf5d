/*
 * Reads two public string fields, originId and path, from a JSONObject in its constructor, using
 * keys produced by StringDecoder.decode and StringDecryptor.decrypt2; both fields stay public and
 * can be changed directly.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class AdMiniProgram implements Serializable {
    public String originId;
    public String path;

    public AdMiniProgram(JSONObject json) {

        originId = JsonParserUtil.getString(StringDecoder.decode(
                new byte[] {},
                202
        ), json);
        path = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                236
        ), json);

    }
}
