/*
 * Reads a button's animation code and color string from a JSONObject using keys from
 * StringDecoder.decode; btnAnim is read with -1 passed as the third argument, and both values are
 * exposed only through getters.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;

import org.json.JSONObject;

public class ButtonStyle implements Serializable {
    private int btnAnim;
    private String btnColor;

    public ButtonStyle(JSONObject json) {
        btnAnim = JsonParserUtil.getInt(StringDecoder.decode(
                new byte[] {},
                162
        ), json, -1);
        btnColor = JsonParserUtil.getString(StringDecoder.decode(
                new byte[] {},
                76
        ), json);
    }

    public int getBtnAnim() {
        return btnAnim;
    }

    public String getBtnColor() {
        return btnColor;
    }
}
