/*
 * Holds one ad material parsed from a JSONObject. The constructor reads a uuid, title, summary and
 * dimensions string plus two string lists through JsonParserUtil, each under a key produced at
 * runtime by StringDecoder.decode or StringDecryptor.decrypt2. After construction the setters can
 * replace any field. toString joins four prefix strings from the same helpers with the uuid,
 * title, summary and dimensions, and leaves both lists out.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class AdMaterial implements Serializable {
    private List<String> imageUrls;
    private List<String> fileUrls;
    private String title;
    private String summary;
    private String uuid;
    private String dimensions;

    /**
     * Each field is filled from json under its own key, and each key comes from a separate decode
     * call with its own numeric argument, so changing one field's key means editing that one call
     * rather than a shared constant.
     */
    public AdMaterial(JSONObject json) {
        imageUrls = new ArrayList<>();
        fileUrls = new ArrayList<>();
        uuid = JsonParserUtil.getString(StringDecoder.decode(
                new byte[] {},
                185
        ), json);
        title = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                238
        ), json);
        summary = JsonParserUtil.getString(StringDecryptor.decrypt2(
                new byte[] {},
                39
        ), json);
        dimensions = JsonParserUtil.getString(StringDecoder.decode(
                new byte[] {},
                124
        ), json);
        imageUrls = JsonParserUtil.getStringArray(StringDecryptor.decrypt2(
                new byte[] {},
                213
        ), json);
        fileUrls = JsonParserUtil.getStringArray(StringDecoder.decode(
                new byte[] {},
                2
        ), json);
    }

    public String getDimensions() {
        return dimensions;
    }

    /**
     * Returns the held list reference itself, so a caller that changes the list changes this
     * object's state.
     */
    public List<String> getFileUrls() {
        return fileUrls;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setFileUrls(List<String> fileUrls) {
        this.fileUrls = fileUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Each decoded prefix is followed by its field and a closing quote, and a single brace
        // ends the text; the image and file lists never appear in it.
        return StringDecryptor.decrypt2(
                new byte[] {},
                196
        ) + uuid + '\'' +
                StringDecryptor.decrypt2(
                new byte[] {},
                47
        ) + title + '\'' +
                StringDecoder.decode(
                new byte[] {},
                99
        ) + summary + '\'' +
                StringDecoder.decode(
                new byte[] {},
                21
        ) + dimensions + '\'' +
                '}';
    }
}
