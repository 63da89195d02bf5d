/*
 * Describes a rectangle by position and size, read as floats from a JSONObject, with -1 marking an
 * unset value. A scale factor set through setModules affects only the getConverted methods, which
 * multiply the stored value by it once the factor exceeds 0.01. The plain getters always return
 * the stored values unchanged.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class AreaSize implements Serializable {
    private static final long serialVersionUID = -3049667683052040491L;
    /**
     * All four bounds start at -1, so an object built with the no-argument constructor fails
     * isUsable until every bound has been set to zero or more.
     */
    private float posX = -1;
    private float posY = -1;
    private float width = -1;
    private float height = -1;

    /**
     * The default of zero leaves the converted getters returning the raw values.
     */
    private float modulus = 0f;

    public AreaSize(JSONObject json) {
        posX = JsonParserUtil.getFloat(StringDecryptor.decrypt2(
                new byte[] {},
                58
        ), json, -1);
        posY = JsonParserUtil.getFloat(StringDecryptor.decrypt2(
                new byte[] {},
                227
        ), json, -1);
        width = JsonParserUtil.getFloat(StringDecoder.decode(
                new byte[] {},
                203
        ), json, -1);
        height = JsonParserUtil.getFloat(StringDecryptor.decrypt2(
                new byte[] {},
                136
        ), json, -1);
    }

    public float getConvertedHeight() {
        if (modulus < 0.01) {
            return height;
        } else {
            return height * modulus;
        }
    }

    /**
     * With a factor of 2, a posX of 30 becomes 60; with the default factor of 0 it stays 30.
     */
    public float getConvertedPosX() {
        if (modulus <= 0.01) {
            return posX;
        } else {
            return posX * modulus;
        }
    }

    public float getConvertedPosY() {
        if (modulus <= 0.01) {
            return posY;
        } else {
            return posY * modulus;
        }
    }

    public float getConvertedWidth() {
        if (modulus <= 0.01) {
            return width;
        } else {
            return width * modulus;
        }
    }

    public float getHeight() {
        return height;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getWidth() {
        return width;
    }

    /**
     * True only when none of the four bounds is negative; a bound of zero still counts as usable.
     */
    public boolean isUsable() {
        return !(posX < 0) && !(posY < 0) && !(height < 0) && !(width < 0);
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setModules(float modulus) {
        this.modulus = modulus;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public AreaSize() {}
}
