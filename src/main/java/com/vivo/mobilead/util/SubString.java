/*
 * Cuts a string to a display width in which chars below 128 count as half a unit and all others as
 * a full unit. length() measures that width and rounds it up, and getSubString uses it to return
 * the input unchanged when it already fits.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import app.crypto.StringDecoder;

public class SubString {

    private static final String ENCODE = null;

    public static String getSubString(String src, int length) {
        try {
            // Null or empty input, or a limit below 1, yields an empty string rather than null.
            if (TextUtils.isEmpty(src) || length < 1) {
                return "";
            } else if (length > length(src)) {
                return src;
            }

            // Example: "abcde" has length 3 (2.5 rounded up), so with a limit of 2 the loop runs.
            // If each letter adds 0.5, the totals go 0.5, 1, 1.5, 2 and then 2.5 > 2, which gives
            // "abcd".
            StringBuffer buff = new StringBuffer();
            char[] chars = src.toCharArray();
            double cLen = 0;
            for (char ch : chars) {
                // Here the unit comes from the byte count in the charset named by
                // StringDecoder.decode, not from the ch/128 test in length(). A char that encodes
                // to three bytes adds 1 and any other adds 0.5.
                cLen += (String.valueOf(ch).getBytes(StringDecoder.decode(new byte[]{}, 228)).length == 3) ? 1 : 0.5; // 如果是英文加0.5，汉字加1
                if (cLen > length) {
                    break;
                }
                buff.append(ch);
            }
            return buff.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, this falls back to cutting by raw char count instead of width.
            if (src.length() > length) {
                return src.substring(0, length);
            } else {
                return src;
            }
        }
    }

    /**
     * 是否英文
     */
    private static boolean isLetter(char ch) {
        // ch/128 is 0 exactly for chars 0 to 127, so only that range counts as half width.
        return (ch / 128) == 0;
    }

    /**
     * 字符串长度，汉字占1个长度，英文占0.5个长度
     */
    public static double length(String src) {
        if (src == null) {
            return 0;
        }

        double len = 0;
        char[] chars = src.toCharArray();
        for (char ch : chars) {
            len += isLetter(ch) ? 0.5 : 1; // 如果是英文加0.5，汉字加1
        }
        // Rounding up means an odd count of half-width chars gains half a unit, e.g. "abc" gives
        // 1.5, then 2.
        len = Math.ceil(len);
        return len;
    }
}
