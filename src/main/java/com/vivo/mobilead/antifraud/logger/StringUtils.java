/*
 * Static string helpers: null and blank checks, random ids and letters, and a reversible masking
 * scheme. maskToHex inverts each byte and hex-encodes the result, while fromMaskedHex parses the
 * hex with hexToBytes and inverts again. Bitwise inversion undoes itself, so the two round-trip as
 * long as both sides use the same platform default charset for getBytes and new String.
 */
package com.vivo.mobilead.antifraud.logger;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class StringUtils {

    /**
     * Fills a pattern from StringDecoder with the current time in milliseconds and a random int
     * from 0 to 99999, with Locale.CHINA fixing how the numbers are formatted.
     */
    public static String generateId() {
        return String.format(
            Locale.CHINA,
            StringDecoder.decode(new byte[]{}, 17),
            System.currentTimeMillis(),
            new Random().nextInt(100000)
        );
    }

    private static String trimOrNull(String s) {
        return s != null ? s.trim() : null;
    }

    private static byte[] invertBytes(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Bitwise NOT, e.g. 0x41 becomes 0xBE, and applying it twice gives the input back.
            result[i] = (byte) (~bytes[i]);
        }
        return result;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = hex.getBytes();
        byte[] result = new byte[bytes.length / 2];

        // Reads two characters per step, so the input needs an even length and only hex digits,
        // otherwise new String or parseInt throws.
        for (int i = 0; i < bytes.length; i += 2) {
            String str = new String(bytes, i, 2);
            // parseInt yields 0..255 and the byte cast keeps the low eight bits, so "be" becomes
            // 0xBE (-66).
            result[(i / 2)] = ((byte) Integer.parseInt(str, 16));
        }

        return result;
    }

    public static boolean equals(String s1, String s2) {
        return TextUtils.equals(s1, s2);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String randomLetters(int count) {
        char[] str = new char[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            str[i] = (char) (random.nextInt(26) + 'a');
        }
        return new String(str);
    }

    // Lower-case hex of the given bytes, two digits per byte.
    private static String toHex(byte[] bytes) {
        int v;
        StringBuilder hex = new StringBuilder(bytes.length << 1);
        for (byte aByte : bytes) {
            // Masking with 0xFF turns negative bytes positive, e.g. -1 becomes 255, which is
            // written as "ff".
            v = aByte & 0xFF;
            // Integer.toString gives a single digit for values below 16, so a prefix from
            // StringDecryptor is appended before it.
            if (v < 16) {
                hex.append(StringDecryptor.decrypt2(new byte[]{}, 92));
            }
            hex.append(Integer.toString(v, 16));
        }
        return hex.toString();
    }

    private static boolean isBlank(String s) {
        return isEmpty(s == null ? null : s.trim());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // Inverts every byte of the string, then writes the result as hex.
    private static String maskToHex(String raw) {
        byte[] bytes = invertBytes(raw.getBytes());
        int v;
        StringBuilder hex = new StringBuilder(bytes.length << 1);
        for (byte aByte : bytes) {
            v = aByte & 0xFF;
            if (v < 16) {
                hex.append(StringDecryptor.decrypt2(new byte[]{}, 10));
            }
            hex.append(Integer.toString(v, 16));
        }
        return hex.toString();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    private static boolean isNotBlank(String s) {
        return !isEmpty(s == null ? null : s.trim());
    }

    public static String fromMaskedHex(String maskedHex) {
        return new String(invertBytes(hexToBytes(maskedHex)));
    }
}
