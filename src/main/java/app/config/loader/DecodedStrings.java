/*
 * Holds strings built once at class load by running xorDecode over byte arrays. The static blocks
 * run the same decoding without keeping the result. Fields and blocks are evaluated in source
 * order.
 */
package app.config.loader;

public class DecodedStrings {
    public static final String stringSlot0 = new String(xorDecode(new byte[]{}, 0));
    public static final String stringSlot38 = new String(xorDecode(new byte[]{}, 38));
    public static final String stringSlot159 = new String(xorDecode(new byte[]{}, 159));

    // decoded, but the value is not kept
    static {
        new String(xorDecode(new byte[]{}, 132));
    }

    public static final String stringSlot112 = new String(xorDecode(new byte[]{}, 112));

    static {
        new String(xorDecode(new byte[]{}, 112));
    }

    public static final String stringSlot46 = new String(xorDecode(new byte[]{}, 46));
    public static final String stringSlot143 = new String(xorDecode(new byte[]{}, 143));
    public static final String stringSlot84 = new String(xorDecode(new byte[]{}, 84));

    static {
        new String(xorDecode(new byte[]{}, 90));
    }

    public static byte[] xorDecode(byte[] data, Integer key) {
        // Undoes a chained XOR from the last byte backwards: each byte is XORed with its
        // still-unchanged predecessor, then the first byte with the low byte of key. For bytes 1,3
        // and key 2, 3^1 gives 2 and 1^2 gives 3, so the result is 3,2. The array is changed in
        // place and returned.
        for(int i = data.length - 1; i > 0; i--) {
            data[i] ^= data[i - 1];
        }
        data[0] = (byte)(data[0] ^ key.byteValue());
        return data;
    }
}
