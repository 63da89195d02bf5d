/*
 * Encrypts and decrypts strings with one shared javax.crypto Cipher, created once inside a lazily
 * built singleton. Callers get the instance through from(), turn a salt string into key bytes with
 * buildKeyBytes, then call encryptString or decryptString with those bytes. Both paths carry the
 * ciphertext as Base64 text. Both route through the synchronized docrypt, which re-initializes the
 * shared cipher with the given key and the fixed 16-byte IV on every call. Encryption and
 * decryption failures are caught and returned as an empty string instead of an exception.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 安全加密类
 */
public class ExAdSecurityCipher {
    private static final String TAG = "ExAdSecurityCipher";
    /**
     * 起始向量
     */
    private static byte[] ivBytes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    /**
     * 主密钥
     */
    private static final String AES_ENCRYPT_KEY = StringDecoder.decode(new byte[]{}, 179);
    /**
     * 备用密钥
     */
    private static final String FALLBACK_AES_ENCRYPT_KEY = StringDecryptor.decrypt2(new byte[]{}, 64);
    /**
     * Shared by every call. It stays null if creation fails, and then docrypt throws and the
     * public methods return an empty string.
     */
    private Cipher cipher;

    /**
     * Each lookup failure is only logged, so construction never throws and the singleton exists
     * even without a usable cipher.
     */
    private ExAdSecurityCipher() {
        try {
            cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 75));
        } catch (NoSuchAlgorithmException e) {
            VADLog.e(TAG, "" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            VADLog.e(TAG, "" + e.getMessage());
        } catch (Exception e) {
            VADLog.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * The holder defers building the instance until from() first touches it, and JVM class
     * initialization makes that creation happen once across threads.
     */
    public static class ExAdSecurityCipherHolder {
        private static final ExAdSecurityCipher INSTANCE = new ExAdSecurityCipher();

        private ExAdSecurityCipherHolder() {
        }
    }

    /**
     * 获取实例类对象
     *
     * @return 实例对象
     */

    public static ExAdSecurityCipher from() {
        return ExAdSecurityCipherHolder.INSTANCE;
    }

    private byte[] decrypt(byte[] message, byte[] keyBytes) throws Exception {
        return docrypt(message, keyBytes, Cipher.DECRYPT_MODE);
    }

    private byte[] encrypt(byte[] message, byte[] keyBytes) throws Exception {
        return docrypt(message, keyBytes, Cipher.ENCRYPT_MODE);
    }

    /**
     * Synchronized because init and doFinal both act on the one shared cipher; without it, another
     * thread could re-initialize it with a different key or mode between the two calls. The key
     * bytes must have a length the cipher's algorithm accepts, or init throws.
     */
    private synchronized byte[] docrypt(byte[] message, byte[] keyBytes, int mode) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, StringDecryptor.decrypt2(new byte[]{}, 148));
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        cipher.init(mode, key, iv);
        return cipher.doFinal(message);
    }

    /**
     * Derives the key from a salt with buildKeyBytes, so decryption only succeeds with the same
     * salt that produced the encryption key.
     */
    public String decryptString(String message, String keyString) {
        byte[] keyBytes = buildKeyBytes(keyString);
        return decryptString(message, keyBytes);
    }

    /**
     * 解密
     *
     * @param message  要解码的字符串
     * @param keyBytes AES 加密密钥
     * @return 解密后的字符串
     */
    public String decryptString(String message, byte[] keyBytes) {
        try {
            // Base64.DEFAULT decoding accepts the line breaks that encryptString's DEFAULT
            // encoding inserts; malformed input throws and ends in the empty-string return.
            byte[] bytesrc = Base64.decode(message, Base64.DEFAULT);
            byte[] retByte = decrypt(bytesrc, keyBytes);
            return new String(retByte, StringDecryptor.decrypt2(new byte[]{}, 254));
        } catch (Exception e) {
            // Bad Base64, a wrong key, a null cipher and a padding error all land here, so an
            // empty result cannot be told apart from an empty plaintext.
            return "";
        }
    }


    /**
     * 生成RANDOM key
     *
     * @param keySize 密钥长度
     * @return random key
     */
    private String generateKey(int keySize) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, 153));
        keyGenerator.init(keySize, new SecureRandom());
        SecretKey key = keyGenerator.generateKey();
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }

    private void main(String[] args) {
        String privateKey = null;
        try {
            privateKey = generateKey(256);
        } catch (Exception e) {
        }
        System.out.println(privateKey);
        System.out.println(md5(privateKey));
        String message = StringDecoder.decode(new byte[]{}, 160);
        String key = "" + System.currentTimeMillis();
        byte[] keyBytes = buildKeyBytes(key);
        String enMes = encryptString(message, keyBytes);
        System.out.println(enMes);
        String deMes = decryptString(enMes, keyBytes);
        System.out.println(deMes);
    }

    /**
     * Hashes the string's platform-default bytes and writes each digest byte as two hex
     * characters, high nibble first, then lowercases the text. A null argument or an unavailable
     * algorithm throws inside the try and yields an empty string.
     */
    private final String md5(String string) {
        String mMapKey = "";
        char[] mapIndex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            byte[] b = string.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{85, 82, 85, 103, 10}, 28));
            messageDigest.update(b);
            byte[] encrypted = messageDigest.digest();
            int len = encrypted.length;
            char[] str = new char[len * 2];
            int k = 0;

            for (byte byte0 : encrypted) {
                // The & 0xF drops sign-extended bits: byte 0xAB is -85, widened to 0xFFFFFFAB,
                // shifted to 0x0FFFFFFA, masked to 10, giving 'A'; the low nibble gives 'B', and
                // lowercasing later turns the pair into ab.
                str[k++] = mapIndex[byte0 >>> 4 & 0xF];
                str[k++] = mapIndex[byte0 & 0xF];
            }

            mMapKey = new String(str);
            mMapKey = mMapKey.toLowerCase();
        } catch (Exception e) {
            return "";
        }

        return mMapKey;

    }

    /**
     * Appends a fixed suffix to the salt, hashes it with md5 and returns the ASCII bytes of the
     * hex text, so the key is twice the digest length in bytes. A null salt still works because
     * concatenation turns it into the text null. If hashing fails, the bytes of a fixed fallback
     * string are used instead.
     */
    public byte[] buildKeyBytes(String keySalt) {
        String md5Key = md5(keySalt + StringDecryptor.decrypt2(new byte[]{}, 217));
        if (TextUtils.isEmpty(md5Key)) {
            md5Key = StringDecryptor.decrypt2(new byte[]{}, 24);
        }
        return md5Key.getBytes();

    }

    /**
     * 加密
     *
     * @param message 要加密的字符串
     * @param key     AES 加密密钥
     * @return 加密后的字符串
     */
    public String encryptString(String message, byte[] key) {
        try {
            // The plaintext is encoded with a named charset before encrypting; an unsupported
            // charset, a null message or a cipher failure returns an empty string.
            byte[] bytes = message.getBytes(StringDecoder.decode(new byte[]{}, 119));
            byte[] en = encrypt(bytes, key);
            // Base64.DEFAULT output contains line breaks, which decryptString's decoding
            // tolerates.
            return Base64.encodeToString(en, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }
}
