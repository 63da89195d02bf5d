/*
 * Describes an e-commerce target made of a type, a target type, a URL and an optional array of
 * colours. It can be built directly or parsed from JSON. When parsing, colours are read only if
 * the target type is 2.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.ColorUtil;

import java.io.Serializable;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class ECommerce implements Serializable {

    private int type;

    private int targetType;

    private String url;

    /**
     * Stays null unless it is set directly, or parsed with target type 2 and a non-empty colour
     * list.
     */
    private int[] colors;



    public ECommerce(int type, int targetType, String url) {
        this.type = type;
        this.targetType = targetType;
        this.url = url;
    }

    public int[] getColors() {
        return colors;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ECommerce(int type, int targetType, String url, int[] colors) {
        this.type = type;
        this.targetType = targetType;
        this.url = url;
        this.colors = colors;
    }



    public ECommerce(JSONObject data) {
        type = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[0], 52), data);
        targetType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[0], 229), data);
        url = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 158), data);
        // Colours are parsed only for target type 2. For any other type, or for a null or empty
        // list, colors stays null.
        if (targetType == 2) {
            List<String> colorStrs = JsonParserUtil.getStringArray(StringDecryptor.decrypt2(new byte[0], 216), data);
            if (colorStrs != null && !colorStrs.isEmpty()) {
                colors = new int[colorStrs.size()];
                int i = 0;
                for (String color : colorStrs) {
                    // Converts each entry through ColorUtil.parseColor in list order. i tracks the
                    // array slot because the loop walks the list, not indexes.
                    colors[i] = ColorUtil.parseColor(color);
                    i++;
                }
            }
        }

    }
}
