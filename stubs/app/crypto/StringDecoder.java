package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's hidden-string decoder, which the first commit lacks. It decodes nothing:
 * it gives back the bytes it is given as text, so an empty array gives "".
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] bytes, int index) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decrypt(byte[] bytes, int index) {
        return decode(bytes, index);
    }

    public static String decrypt2(byte[] bytes, int index) {
        return decode(bytes, index);
    }

    public static String getString(byte[] bytes, int index) {
        return decode(bytes, index);
    }
}
