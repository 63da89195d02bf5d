package com.vivo.mobilead.util;

/**
 * Reads a whole number from a text (such as a side of "720*1280"); 0 when it is none.
 */
public class NumberUtils {
    public static int intValue(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
