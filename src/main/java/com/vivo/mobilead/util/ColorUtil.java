package com.vivo.mobilead.util;

import android.graphics.Color;

/**
 * Reads a colour text ("#rrggbb" or "#aarrggbb"); a text that is no colour gives black, so that
 * a view keeps a readable colour.
 */
public class ColorUtil {
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }
}
