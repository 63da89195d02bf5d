/*
 * Holds the layout of a deploy click button parsed from a JSON object: its size, font, colours, a
 * hot area and three text labels. The constructor fills every field from the object. setDefault
 * then replaces zero sizes and an empty font colour with values from the caller, and isMiss and
 * isHotAreaComplete report which parts are still unset. Getters that take a Context turn positive
 * dp sizes into pixels through DensityUtils and return zero or negative values unchanged as ints.
 */
package com.vivo.ad.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.DensityUtils;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

/**
 * Acts only as a container for the nested DeployBtnInfo type and has no state of its own.
 */
public class DeployClickBtnInfo implements Serializable {

    /**
     * Sizes are stored in dp as parsed or set. Only the getters that take a Context convert them
     * to pixels, so values given to setters and setDefault are treated as dp by those getters.
     */
    public static class DeployBtnInfo implements Serializable {
        private float width;

        private float height;

        private float fontSize;

        private String fontColor;

        private String bgColor;

        private float hotAreaWidth;

        private float hotAreaHeight;

        private String installedText;

        private String uninstalledText;

        private String text;

        /**
         * Each field is read by its own key. The numeric reads pass 0 as their default, and 0 is
         * the unset value that setDefault, isMiss, isHotAreaComplete and the two-argument getters
         * test for.
         */
        public DeployBtnInfo(JSONObject data) {
            bgColor = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[0], 148), data);
            fontColor = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[0], 166), data);
            // The size is read as an int and widened to float, so a parsed size has no fraction.
            fontSize = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[0], 24), data, 0);
            height = JsonParserUtil.getFloat(StringDecryptor.decrypt2(new byte[0], 0), data, 0.0F);
            width = JsonParserUtil.getFloat(StringDecoder.decode(new byte[0], 125), data, 0.0F);
            hotAreaHeight = JsonParserUtil.getFloat(StringDecryptor.decrypt2(new byte[0], 63), data, 0.0F);
            hotAreaWidth = JsonParserUtil.getFloat(StringDecryptor.decrypt2(new byte[0], 214), data, 0.0F);
            installedText = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 74), data);
            uninstalledText = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[0], 7), data);
            text = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 123), data);
        }

        /**
         * Fills in only fields that are still unset. For example, with width 0 and height 40,
         * setDefault(100, 50, 14f, c) gives width 100 and leaves height at 40. bgColor is not
         * defaulted, so isMiss can still return true afterwards.
         */
        public void setDefault(int w, int h, float size, String color) {
            setWidth(width == 0 ? w : width);
            setHeight(height == 0 ? h : height);
            setFontSize(fontSize == 0 ? size : fontSize);
            setFontColor(TextUtils.isEmpty(fontColor) ? color : fontColor);
        }

        /**
         * Returns true when any of the five visual properties is zero or empty. The hot area and
         * the text fields are not checked.
         */
        public boolean isMiss() {
            return width == 0 || height == 0 || fontSize == 0 || TextUtils.isEmpty(fontColor) || TextUtils.isEmpty(bgColor);
        }

        /**
         * Needs both hot-area sides to be non-zero, so a negative side still counts as complete.
         */
        public boolean isHotAreaComplete() {
            return !(hotAreaHeight == 0 || hotAreaWidth == 0);
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getFontSize() {
            return fontSize;
        }

        public void setFontSize(float fontSize) {
            this.fontSize = fontSize;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public float getHotAreaHeight() {
            return hotAreaHeight;
        }

        /**
         * Converts a positive dp width to pixels. Zero or a negative value comes back unchanged as
         * an int: width -1 gives -1, and width 0 gives 0.
         */
        public int getWidth(Context ctx) {
            if (width > 0) {
                return DensityUtils.dip2px(ctx, width);
            }
            return (int) width;
        }

        public int getHeight(Context ctx) {
            if (height > 0) {
                return DensityUtils.dip2px(ctx, height);
            }
            return (int) height;
        }

        /**
         * Converts like getWidth(Context) but returns a float. A non-positive value is cast to int
         * before it is widened back.
         */
        public float getHotAreaWidth(Context ctx) {
            if (hotAreaWidth > 0) {
                return DensityUtils.dip2px(ctx, hotAreaWidth);
            }
            return (int) hotAreaWidth;
        }

        /**
         * Handles three cases. An unset height (0) falls back to defaultHeight, which is converted
         * only if it is positive. A negative stored height is returned as is, and a positive one
         * is converted. For example, height 0 with defaultHeight 48 returns dip2px(ctx, 48).
         */
        public int getHeight(Context ctx, float defaultHeight) {
            if (height == 0) {
                if (defaultHeight > 0) {
                    return DensityUtils.dip2px(ctx, defaultHeight);
                } else {
                    return (int) defaultHeight;
                }
            } else if (height < 0) {
                return (int) height;
            } else {
                return DensityUtils.dip2px(ctx, height);
            }
        }

        /**
         * Applies the same three cases as getHeight(Context, float), using width and defaultWidth.
         */
        public int getWidth(Context ctx, float defaultWidth) {
            if (width == 0) {
                if (defaultWidth > 0) {
                    return DensityUtils.dip2px(ctx, defaultWidth);
                } else {
                    return (int) defaultWidth;
                }
            } else if (width < 0) {
                return (int) width;
            } else {
                return DensityUtils.dip2px(ctx, width);
            }
        }

        /**
         * Returns {width, height, hotAreaWidth, hotAreaHeight} in stored units, with no density
         * conversion and each value cast to int. Width and height are raised to at least minW and
         * minH, so width 20 with minW 36 gives 36.
         */
        public int[] getCloseRect(int minW, int minH) {
            int w = (int) Math.max(minW, width);
            int h = (int) Math.max(height, minH);
            int hotw = (int) hotAreaWidth;
            int hoth = (int) hotAreaHeight;
            return new int[]{w,h,hotw,hoth};
        }

        public String getInstalledText() {
            return installedText;
        }

        public void setInstalledText(String installedText) {
            this.installedText = installedText;
        }

        public String getUninstalledText() {
            return uninstalledText;
        }

        public void setUninstalledText(String uninstalledText) {
            this.uninstalledText = uninstalledText;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @NonNull
        @Override
        public String toString() {
            // Joins a label string before each field value in a fixed order to form a readable
            // dump.
            return StringDecoder.decode(new byte[0], 111) + width +
                    StringDecoder.decode(new byte[0], 5) + width +
                    StringDecoder.decode(new byte[0], 170) + hotAreaWidth +
                    StringDecryptor.decrypt2(new byte[0], 131) + hotAreaHeight +
                    StringDecryptor.decrypt2(new byte[0], 121) + fontColor +
                    StringDecryptor.decrypt2(new byte[0], 91) + fontSize +
                    StringDecryptor.decrypt2(new byte[0], 171) + bgColor +
                    StringDecoder.decode(new byte[0], 118) + installedText +
                    StringDecoder.decode(new byte[0], 48) + uninstalledText +
                    StringDecryptor.decrypt2(new byte[0], 76) + text;
        }
    }
}
