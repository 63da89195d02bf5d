/*
 * Describes an advertised app. The constructor reads a long id, a name, a package, an icon URL, an
 * int version code and a description from a JSONObject, each under a key returned by
 * StringDecryptor.decrypt2. Only getters are offered, so the values stay fixed once parsed, and
 * toString lists all six fields behind decoded prefixes.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class AppAdInfo implements Serializable {
    private long id;
    private String name;
    private String appPackage;
    private String iconUrl;
    private int versionCode;
    private String description;

    public AppAdInfo(JSONObject json) {
        // The id is read as a long and versionCode as an int, and every other field is read as a
        // string.
        id = JsonParserUtil.getLong(StringDecryptor.decrypt2(
                new byte[] {},
                129
        ), json);
        name = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                65
        ), json);
        appPackage= JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                244
        ), json);
        iconUrl= JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                229
        ), json);
        versionCode= JsonParserUtil.getInt(StringDecryptor.decrypt2(
                new byte[] {},
                45
        ), json);
        description= JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                79
        ), json);
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        // id and versionCode are appended bare, while name, appPackage and iconUrl each get a
        // closing quote. description is followed only by the closing brace.
        return StringDecoder.decode(
                new byte[] {},
                101
        ) + id + StringDecryptor.decrypt2(
                new byte[] {},
                51
        ) + name + '\'' +
                StringDecoder.decode(
                new byte[] {},
                224
        ) + appPackage + '\'' +
                StringDecryptor.decrypt2(
                new byte[] {},
                30
        ) + iconUrl + '\'' +
                StringDecryptor.decrypt2(
                new byte[] {},
                75
        ) + versionCode +
                StringDecoder.decode(
                new byte[] {},
                206
        ) + description +
                '}';
    }
}
