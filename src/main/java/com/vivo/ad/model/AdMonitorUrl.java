/*
 * Holds a monitoring URL with a numeric level and type, read from a JSONObject under keys decoded
 * at runtime. Its natural order sorts by level, so a sorted collection of these objects runs from
 * the lowest level to the highest.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class AdMonitorUrl implements Comparable<AdMonitorUrl>, Serializable {
    private String url;
    private int level;
    private int type;

    public AdMonitorUrl(JSONObject json) {
        type = JsonParserUtil.getInt(StringDecoder.decode(
                new byte[] {},
                194
        ), json);
        level = JsonParserUtil.getInt(StringDecryptor.decrypt2(
                new byte[] {},
                177
        ), json);
        url = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                223
        ), json);
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Builds the type, then the level with a trailing quote, then the url closed by a quote
        // and brace, each placed after its own decoded prefix.
        return StringDecoder.decode(
                new byte[] {},
                86
        )+ type +
                StringDecoder.decode(
                new byte[] {},
                169
        )+ level + '\'' +
                StringDecoder.decode(
                new byte[] {},
                29
        )+url+"'}";
    }

    @Override
    public int compareTo(AdMonitorUrl another) {
        // Returns the difference of the two levels: for levels 2 and 5 this gives -3, so the
        // level-2 entry sorts first, and equal levels give 0.
        return getLevel() - another.getLevel();
    }
}
