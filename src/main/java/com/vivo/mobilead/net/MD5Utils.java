/*
 * Hashes a string's default-charset bytes with a message digest whose algorithm name is decrypted
 * at runtime, and returns the digest as lowercase hex, two characters per byte.
 */
package com.vivo.mobilead.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecryptor;

public class MD5Utils {

    public static final String MD5(String s) throws NoSuchAlgorithmException {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = s.getBytes();
            byte[] algorithm = new byte[]{66, 107, 74, 51, 10};
            // An unknown algorithm name makes getInstance throw NoSuchAlgorithmException, which
            // the catch below passes to the caller unchanged.
            MessageDigest messagedigest = MessageDigest.getInstance(StringDecryptor.decrypt2(algorithm, 75));
            messagedigest.update(btInput);
            byte[] digest = messagedigest.digest();
            int i = digest.length;
            char[] ca = new char[i * 2];
            int k = 0;
            for (int l = 0; l < i; l++) {
                byte b = digest[l];
                // The 0xf mask drops the sign bits the shift keeps, so a byte of -1 gives index 15
                // twice, lowercased later to "ff".
                ca[k++] = hexDigits[b >>> 4 & 0xf];
                ca[k++] = hexDigits[b & 0xf];
            }

            return new String(ca).toLowerCase();
        } catch (Exception e) {
            throw e;
        }
    }

}
