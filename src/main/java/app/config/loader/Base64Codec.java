/*
 * Converts between bytes and text in the standard Base64 alphabet (A–Z, a–z, 0–9, '+', '/') with
 * '=' padding. A static initializer fills DECODE_TABLE, which maps each ASCII char to its 6-bit
 * value or to -1, and ENCODE_TABLE, which maps the other way. decode and encode both read these
 * shared public arrays. decode removes whitespace in place, needs a multiple of four chars and
 * returns null on malformed input. encode always pads its output to a multiple of four chars.
 */
package app.config.loader;

public final class Base64Codec {
	/**
	 * Indexed by char code below 128, with -1 marking chars outside the alphabet, so lookups must
	 * be guarded by isBase64Char.
	 */
	public static final byte[] DECODE_TABLE = new byte[128];
	public static final char[] ENCODE_TABLE = new char[64];
	static {
		int n;
		for (n = 0; n < 128; ++n) {
			DECODE_TABLE[n] = (byte) -1;
		}
		// 'Z' (90) down to 'A' (65) map to 0..25, so 'C' becomes 2.
		for (n = 90; n >= 65; --n) {
			DECODE_TABLE[n] = (byte) (n - 65);
		}
		// 'a'..'z' map to 26..51, and the digits below map to 52..61, so '5' (53) becomes 57.
		for (n = 122; n >= 97; --n) {
			DECODE_TABLE[n] = (byte) (n - 97 + 26);
		}
		for (n = 57; n >= 48; --n) {
			DECODE_TABLE[n] = (byte) (n - 48 + 52);
		}
		Base64Codec.DECODE_TABLE[43] = 62;
		Base64Codec.DECODE_TABLE[47] = 63;
		// Mirrors DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]] == c for every alphabet char.
		for (n = 0; n <= 25; ++n) {
			ENCODE_TABLE[n] = (char) (65 + n);
		}
		n = 0;
		int lower = 26;
		while (lower <= 51) {
			ENCODE_TABLE[lower] = (char) (97 + n);
			++lower;
			++n;
		}
		n = 0;
		int digit = 52;
		while (digit <= 61) {
			ENCODE_TABLE[digit] = (char) (48 + n);
			++digit;
			++n;
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// Moves all non-whitespace chars to the front and returns their count.
	public static int stripWhitespace(char[] chars) {
		if (chars == null) {
			return 0;
		}
		int n = 0;
		for (char c : chars) {
			if (isWhitespace(c)) continue;
			// Overwrites the caller's array in place, and chars past the returned count are stale
			// leftovers.
			chars[n++] = c;
		}
		return n;
	}

	public static byte[] decode(String s) {
		byte[] result = null;
		if (s == null) {
			return null;
		}
		char[] chars = s.toCharArray();
		int length = Base64Codec.stripWhitespace(chars);
		// The length is counted after whitespace removal, so "QQ==\n" passes while "QQ=" returns
		// null.
		if (length % 4 != 0) {
			return null;
		}
		int groups = length / 4;
		if (groups == 0) {
			// Empty or all-whitespace input yields an empty array, not null.
			return new byte[0];
		}
		// Sized for full quanta. A padded last quantum is copied into a shorter array below.
		byte[] decoded = new byte[groups * 3];
		int charIndex = 0;
		int outIndex = 0;
		int group = 0;
		// Every quantum but the last must be four alphabet chars, so an '=' here returns null.
		while (group < groups - 1) {
			char c1;
			char c2;
			char c3;
			char c4;
			if (!Base64Codec.isBase64Char(c1 = chars[charIndex++]) || !Base64Codec.isBase64Char(c2 = chars[charIndex++]) || !Base64Codec.isBase64Char(c3 = chars[charIndex++]) || !Base64Codec.isBase64Char(c4 = chars[charIndex++])) {
				return null;
			}
			byte b1 = DECODE_TABLE[c1];
			byte b2 = DECODE_TABLE[c2];
			byte b3 = DECODE_TABLE[c3];
			byte b4 = DECODE_TABLE[c4];
			// Four 6-bit values pack into three bytes. "TWFu" gives 19, 22, 5, 46 and then bytes
			// 77, 97, 110, because the cast drops the bits that b3 << 6 pushes past eight.
			decoded[outIndex++] = (byte) (b1 << 2 | b2 >> 4);
			decoded[outIndex++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
			decoded[outIndex++] = (byte) (b3 << 6 | b4);
			++group;
		}
		// The last quantum may end with one or two '=' padding chars.
		char c1 = chars[charIndex++];
		if (Base64Codec.isBase64Char(c1)) {
			char c2 = chars[charIndex++];
			if (Base64Codec.isBase64Char(c2)) {
				byte b1 = DECODE_TABLE[c1];
				byte b2 = DECODE_TABLE[c2];
				// charIndex is not advanced because these are the last two chars of the input.
				char c3 = chars[charIndex];
				char c4 = chars[charIndex + 1];
				if (Base64Codec.isBase64Char(c3) && Base64Codec.isBase64Char(c4)) {
					byte b3 = DECODE_TABLE[c3];
					byte b4 = DECODE_TABLE[c4];
					decoded[outIndex] = (byte) (b1 << 2 | b2 >> 4);
					decoded[outIndex + 1] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
					decoded[outIndex + 2] = (byte) (b4 | b3 << 6);
					return decoded;
				}
				if (Base64Codec.isPadding(c3) && Base64Codec.isPadding(c4)) {
					// With one data byte, the second char's low four bits are left over and must
					// be zero, so "QQ==" decodes to {65} but "QR==" returns null.
					if ((b2 & 15) != 0) {
						return null;
					}
					// group equals groups - 1 here, so the copied prefix holds every earlier full
					// quantum.
					byte[] shortened = new byte[group * 3 + 1];
					System.arraycopy(decoded, 0, shortened, 0, group * 3);
					shortened[outIndex] = (byte) (b1 << 2 | b2 >> 4);
					return shortened;
				}
				if (!Base64Codec.isPadding(c3) && Base64Codec.isPadding(c4)) {
					byte b3 = DECODE_TABLE[c3];
					// With two data bytes, the third char's low two bits are left over and must be
					// zero.
					if ((b3 & 3) != 0) {
						return null;
					}
					result = new byte[group * 3 + 2];
					System.arraycopy(decoded, 0, result, 0, group * 3);
					result[outIndex] = (byte) (b1 << 2 | b2 >> 4);
					result[outIndex + 1] = (byte) (b3 >> 2 & 15 | (b2 & 15) << 4);
				}
			}
		}
		// Reached with null when c1 or c2 is not in the alphabet, or when c3 and c4 are some other
		// mix, such as '=' followed by a letter.
		return result;
	}

	public static String encode(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		int bits = bytes.length * 8;
		if (bits == 0) {
			return "";
		}
		// The remainder is 0, 8 or 16 bits, meaning zero, one or two trailing bytes. For example,
		// 4 bytes gives one group with remainder 8, so 8 chars.
		int remainder = bits % 24;
		int groups = bits / 24;
		char[] chars = new char[(remainder != 0 ? groups + 1 : groups) * 4];
		int group = 0;
		int inIndex = 0;
		int outIndex = 0;
		while (group < groups) {
            byte b1 = bytes[inIndex++];
            byte b2 = bytes[inIndex++];
            byte b3 = bytes[inIndex++];
            byte low4 = (byte)(b2 & 15);
            byte low2 = (byte)(b1 & 3);
            // Shifting a negative byte sign-extends, and the XOR clears the copied top bits. For
            // b1 = -1 the result is -1 ^ 192, which is 63.
            byte high1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 192);
            byte high2 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 240);
            byte high3 = (b3 & -128) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 252);
            chars[outIndex++] = ENCODE_TABLE[high1];
            chars[outIndex++] = ENCODE_TABLE[low2 << 4 | high2];
            chars[outIndex++] = ENCODE_TABLE[low4 << 2 | high3];
            // Masking with 63 keeps the low six bits, so the sign of b3 does not matter.
            chars[outIndex++] = ENCODE_TABLE[b3 & 63];
            ++group;
		}
		// One leftover byte becomes two chars plus "==", so 65 encodes as "QQ==".
		if (remainder == 8) {
            byte b1 = bytes[inIndex];
            byte low2 = (byte)(b1 & 3);
            byte high1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 192);
            chars[outIndex] = ENCODE_TABLE[high1];
            chars[outIndex + 1] = ENCODE_TABLE[low2 << 4];
            chars[outIndex + 2] = '=';
            chars[outIndex + 3] = '=';
		} else if (remainder == 16) {
            // Two leftover bytes become three chars plus one '='.
            byte b1 = bytes[inIndex];
            byte b2 = bytes[inIndex + 1];
            byte low4 = (byte)(b2 & 15);
            byte low2 = (byte)(b1 & 3);
            byte high1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 192);
            byte high2 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 240);
            chars[outIndex] = ENCODE_TABLE[high1];
            chars[outIndex + 1] = ENCODE_TABLE[high2 | low2 << 4];
            chars[outIndex + 2] = ENCODE_TABLE[low4 << 2];
            chars[outIndex + 3] = '=';
		}
		return new String(chars);
	}

	public static boolean isBase64Char(char c) {
		// The range check stops chars of 128 and above from indexing past the end of the table.
		return c < '\u0080' && Base64Codec.DECODE_TABLE[c] != -1;
	}

	public static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	public static boolean isPadding(char c) {
		return c == '=';
	}

}
