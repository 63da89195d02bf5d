/*
 * Encrypts and decrypts strings with a javax.crypto Cipher. The algorithm, the transformation and
 * the charset names are produced at run time by StringDecoder or StringDecryptor. keyBytes turns
 * the key string into 16 bytes, and those same bytes serve as both the secret key and the IV. The
 * Base64 wrappers use Android's Base64 with NO_WRAP, and failures end in null or an empty string
 * instead of an exception.
 */
package app.config.loader;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CryptoUtils {

	public static Charset charset = Charset.forName(StringDecoder.decode(new byte[]{}, 229));

	// Pads or truncates the key to 16 bytes, filling missing bytes with '0'.
	public static byte[] keyBytes(String key) {
		// A null key throws here, and encrypt and decrypt catch it and return null. A key that
		// encodes to 3 bytes gets 13 bytes of 0x30 appended.
		byte[] all = key.getBytes(charset);
		byte[] utf16 = new byte[16];
		for (int i = 0; i < utf16.length; ++i) {
			if (all.length > i) {
				utf16[i] = all[i];
			} else {
				utf16[i] = 0x30;
			}
		}
		return utf16;
	}

	static {
		StringDecryptor.decrypt2(new byte[]{}, 111);
		StringDecoder.decode(new byte[]{}, 99);
	}

	public static byte[] decrypt(byte[] bytes, String key) {
		try {
			byte[] iv = keyBytes(key);
			SecretKeySpec spec = new SecretKeySpec(iv, StringDecoder.decode(new byte[]{}, 244));
			Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 84));
			// Key and IV are the same 16 bytes, so a given key string always produces the same IV.
			cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
			return cipher.doFinal(bytes);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encryptBase64(String enc, String key) {
		byte[] bytes = encrypt(enc, key);
		if (bytes != null) {
			return new String(Base64.encode(bytes, Base64.NO_WRAP));
		}
		return "";
	}

	public static byte[] encrypt(String enc, String key) {
		try {
			byte[] iv = keyBytes(key);
			SecretKeySpec spec = new SecretKeySpec(iv, StringDecryptor.decrypt2(new byte[]{}, 224));
			Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 147));
			cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
			return cipher.doFinal(enc.getBytes(charset));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decryptBase64(String enc, String key) {
		String result = "";
		// Null or empty input returns "" without touching the cipher.
		if (TextUtils.isEmpty(enc)) {
			return result;
		}

		try {
			byte[] buffer = Base64.decode(enc.getBytes(), Base64.NO_WRAP);
			if (buffer != null) {
				buffer = decrypt(buffer, key);
				if (buffer != null) {
					// Uses the platform default charset here, while encrypt encodes the plaintext
					// with charset.
					result = new String(buffer);
				}
			}
		} catch (Exception e) { }

		return result;
	}
}
