/*
 * Wraps data in an encrypted packet and unwraps such packets, for raw bytes, strings, key/value
 * maps, JSON text and URL query strings. Encryption draws a fresh 16-byte IV, runs native AES with
 * the caller's key, RSA-encrypts that key natively and serializes all of it through CryptoPacket.
 * Decryption checks a two-byte flag at offsets 10 and 11, parses the input as a SecBoxPacket and
 * passes its body, the caller's key and its IV to native AES decryption. The map, JSON and URL
 * helpers serialize their input, call aesEncrypt and Base64-encode the result (URL-safe, no
 * padding, no wrapping) under a single key. Most public entry points log a failure, rethrow a
 * SecBoxCipherException unchanged and wrap any other Throwable with code -1000; the only shared
 * state is one lazily created instance.
 */
package com.vivo.secboxsdk;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.secboxsdk.util.QueryCodec;
import com.vivo.secboxsdk.util.HashUtil;
import com.vivo.secboxsdk.util.LogUtil;
import com.vivo.secboxsdk.jni.SecBoxNative;
import com.vivo.secboxsdk.protocol.CryptoHeader;
import com.vivo.secboxsdk.protocol.SecBoxPacket;
import com.vivo.secboxsdk.protocol.CryptoPacket;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SecBoxCipher {

    /**
     * Assigned once in the static block below, at class load, before any logging call can use it.
     */
    public static final String TAG;
    /**
     * 使用Base64加密：NO_PADDING,NO_WRAP,URL_SAFE
     */
    public static final int BASE64_FLAG = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;
    /**
     * Created on the first getInstance call. The class has no instance fields, so every caller
     * shares this one object.
     */
    private static SecBoxCipher secBoxCipher;

    static {
        byte[] decode_arr_input_shuchu = {};
        TAG = StringDecoder.decode(decode_arr_input_shuchu, 0x22);
    }

    /**
     * Validates the packet layout step by step, each failure with its own code: -1 for empty data
     * or key, -20 for short input, a missing header or a missing token, -21 for an unsupported
     * flag, -23 for a missing body. Only aesDecrypt calls it, and that method adds the logging and
     * the -1000 wrapping.
     */
    private byte[] aesDecryptImpl(byte[] data, byte[] keyInBytes) throws SecBoxCipherException {
        // The empty check runs before any parsing, so an empty input fails with -1 rather than
        // with a parse error.
        if (HashUtil.isEmptyBytes(data) || HashUtil.isEmptyBytes(keyInBytes)) {
            byte[] decode_arr_input1 = {};
            throw new SecBoxCipherException(StringDecoder.decode(decode_arr_input1, 0xd5), -1);
        }

        // 包含加密信息的字节数组
        byte[] securityInfoFlag = new byte[2];

        // 切割一下加密信息
        if (data.length < 12) {
            // The flag sits at bytes 10 and 11, so anything shorter than 12 bytes is rejected
            // here. An 11-byte input throws -20 instead of failing in the array copy.
            byte[] decode_arr_input_shuchu1 = {};
            throw new SecBoxCipherException(StringDecryptor.decrypt2(decode_arr_input_shuchu1, 0x92), -20);
        }
        // Copies exactly bytes 10 and 11 into the two-byte buffer. bytesToInt turns them into the
        // flag value.
        System.arraycopy(data, 10, securityInfoFlag, 0, 2);
        int flag = com.vivo.secboxsdk.protocol.PacketUtil.bytesToInt(securityInfoFlag);

        // 目前只支持500
        if (flag != 500) {
            // Any flag other than 500 throws -21. The flag value is appended to the message, so
            // the log shows which flag arrived.
            byte[] decode_arr_input_shuchu2 = {};
            throw new SecBoxCipherException(new StringBuilder(StringDecryptor.decrypt2(decode_arr_input_shuchu2, 0xd3)).append(flag).append(StringDecryptor.decrypt2(new byte[]{}, 28)).toString(), -21);
        } else {
            // 解析包数据
            SecBoxPacket packet = new SecBoxPacket(data);

            // packet 数据转换成实体类
            CryptoHeader header = packet.getHeader();
            // The error is logged before it is thrown, so this path is logged here and again in
            // aesDecrypt.
            if (header == null) {
                byte[] decode_arr_input1 = {};
                LogUtil.logError(StringDecoder.decode(new byte[]{}, 66), StringDecoder.decode(decode_arr_input1, 155));
                throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 109), -20);
            }

            // A null or empty token also throws -20, the same code as a missing header, so callers
            // cannot tell these two cases apart by code.
            String token = header.getKeyToken();
            if (TextUtils.isEmpty(token)) {
                byte[] decode_arr_input_shuchu3 = {};

                LogUtil.logError(StringDecryptor.decrypt2(decode_arr_input_shuchu3, 0xd7), StringDecoder.decode(new byte[]{}, 0xe3));
                byte[] decode_arr_input_shuchun6 = {};

                throw new SecBoxCipherException(StringDecryptor.decrypt2(decode_arr_input_shuchun6, 133), -20);
            }

            // Only null is rejected here. An empty, non-null body passes on to the native call.
            byte[] encrypt = packet.getBody();
            if (encrypt == null) {
                byte[] decode_arr_input_shuchu4 = {};
                LogUtil.logError(StringDecoder.decode(decode_arr_input_shuchu4, 0xb2), StringDecoder.decode(new byte[]{}, 0xd4));
                throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 0xf8), -23);
            }

            // 解密
            CryptoPacket cryptoPacket = new CryptoPacket(token, header.getKeyVersion(), header.getEncryptType(), encrypt, packet.getIv(), packet.getRandomKey());
            // The decrypt info, type and result are copied into cryptoPacket, but this method
            // reads none of them back afterwards.
            cryptoPacket.appendDecryptInfo(packet.getDecryptInfo());
            cryptoPacket.appendDecryptType(packet.getDecryptType());
            cryptoPacket.appendDecryptResult(packet.getDecryptResult());
            // The native call gets only the body and IV held by cryptoPacket plus the caller's
            // key. The RSA-wrapped random key carried in the packet is not passed to it.
            return SecBoxNative.aesDecrypt(cryptoPacket.getEncryptedBody(), keyInBytes, cryptoPacket.getIv());
        }

    }

    /**
     * Has no empty-input check of its own; it relies on aesEncrypt, its only caller, to reject
     * empty data or key first. Because the IV is drawn fresh on each call, encrypting the same
     * bytes twice gives different packets.
     */
    private byte[] aesEncryptImpl(byte[] data, byte[] keyInBytes) throws SecBoxCipherException {
        byte[] iv = generateRandom(16);
        byte[] encrypt = SecBoxNative.aesEncrypt(data, keyInBytes, iv);
        // The caller's own AES key is RSA-encrypted natively and carried in the packet as its
        // random key.
        byte[] random_key = SecBoxNative.rsaEncrypt(keyInBytes);
        // Key version 1 and encrypt type 19 are fixed for every packet this class builds. The
        // token comes from StringDecoder.
        CryptoPacket packet = new CryptoPacket(StringDecoder.decode(new byte[]{}, 0xb7), 1, 19, encrypt, iv, random_key);
        return packet.toByteArray();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return without synchronizing.
     */
    public static SecBoxCipher getInstance() {
        if (null == secBoxCipher) {
            synchronized (SecBoxCipher.class) {
                if (null == secBoxCipher) {
                    secBoxCipher = new SecBoxCipher();
                }
            }
        }

        return secBoxCipher;
    }

    /**
     * Returns a constant string built by StringDecoder; nothing about it depends on the instance.
     */
    public static String getSdkName() {
        byte[] decode_arr_input_shuchu5 = {};
        return StringDecoder.decode(decode_arr_input_shuchu5, 0x6b);
    }

    /**
     * An empty or null string throws -19. Otherwise the JSON text is encrypted as a whole and
     * returned as a single-entry map of a fixed key to its Base64 form. It returns null if
     * encryption gives null or empty bytes, and toSecurityJson handles that null.
     */
    private Map<String, String> json2SecurityMap(String jsonString, byte[] keyInBytes) throws SecBoxCipherException {
        if (TextUtils.isEmpty(jsonString)) {
            byte[] decode_arr_input_shuchu6 = {};
            throw new SecBoxCipherException(StringDecryptor.decrypt2(decode_arr_input_shuchu6, 0x23), -19);
        } else {
            Map<String, String> map = null;
            try {
                // The charset is given by name, so getBytes can throw the checked
                // UnsupportedEncodingException, which the first catch maps to -26.
                byte[] encrypted = aesEncrypt(jsonString.getBytes(StringDecryptor.decrypt2(new byte[]{}, 0xb7)), keyInBytes);

                // A null or empty result leaves map null instead of storing an empty value.
                if (null != encrypted && encrypted.length != 0) {
                    map = new HashMap();
                    map.put(StringDecoder.decode(new byte[]{}, 0xd4),
                            Base64.encodeToString(encrypted, BASE64_FLAG));
                }
            } catch (UnsupportedEncodingException e) {
                // 不可能发生，万一发生了，也抛出异常
                LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 0x99),
                        new StringBuilder(StringDecoder.decode(new byte[]{}, 160)).append(e.getMessage()).toString());
                throw new SecBoxCipherException(e.getMessage(), e, -26);
            } catch (SecBoxCipherException e) {
                // 也可能来自aesEncrypt
                LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 0x46), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0x94)).append(e.getMessage()).toString());
                // Rethrown as is, so a code from aesEncrypt such as -1 reaches the caller
                // unchanged.
                throw e;
            } catch (Throwable e) {
                LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 0xac), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0xdc)).append(e.getMessage()).toString());
                // Anything else, such as a runtime error from the native layer, is wrapped with
                // code -1000 and keeps the cause.
                throw new SecBoxCipherException(e.getMessage(), e, -1000);
            }

            return map;
        }
    }

    /**
     * With reverseOrder true the keys are sorted in ascending String order; with false they keep
     * the map's keySet iteration order. They are put into the JSONObject in that order. The only
     * caller passes false.
     */
    private String map2Json(Map<String, String> map, boolean reverseOrder) {
        try {
            String json = "";
            List<String> keys = new ArrayList(map.keySet());
            if (reverseOrder) {
                Collections.sort(keys);
            }

            JSONObject object = new JSONObject();

            for (int i = 0; i < keys.size(); ++i) {
                String key = keys.get(i);
                String value = map.get(key);
                object.put(key, value);
            }

            json = object.toString();
            return json;
        } catch (JSONException e) {
            //不可能发生
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 0x83), new StringBuilder(StringDecoder.decode(new byte[]{}, 0x46)).append(e.getMessage()).toString(), e);

        }
        // Reached only after a JSONException has been logged, so an empty string here means
        // serialization failed.
        return "";
    }

    /**
     * Empty or null data throws -1. Otherwise the digest and its string form come entirely from
     * HashUtil.bytesDigest.
     */
    private String sha256Impl(byte[] data) throws SecBoxCipherException {
        if (HashUtil.isEmptyBytes(data)) {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 80), -1);
        } else {
            return HashUtil.bytesDigest(data);
        }
    }

    /**
     * A null or empty map throws -19. The map is turned into a query string by QueryCodec,
     * encrypted as one unit and returned as a single-entry map holding the Base64 text. It returns
     * null if encryption gives null or empty bytes.
     */
    private Map<String, String> toSecurityMapImpl(Map<String, String> map, byte[] keyInBytes) throws SecBoxCipherException {
        // 判断是否为空
        if (null == map || map.size() == 0) {
            byte[] decode_arr_input_shuchu8 = {};
            throw new SecBoxCipherException(StringDecoder.decode(decode_arr_input_shuchu8, 0x9a), -19);
        }

        Map<String, String> encryptedMap = null;
        try {
            // It is the query-string form of the map, not JSON, that gets encrypted, so the
            // receiver must parse it as a query.
            byte[] result = aesEncrypt(QueryCodec.map2Query(map).getBytes(StringDecryptor.decrypt2(new byte[]{}, 0xa0)), keyInBytes);

            if (null != result && result.length != 0) {
                encryptedMap = new HashMap();
                encryptedMap.put(StringDecryptor.decrypt2(new byte[]{}, 118), Base64.encodeToString(result, BASE64_FLAG));
            }
        } catch (UnsupportedEncodingException e) {
            // 不可能发生，万一发生了，也抛出异常
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 0xae), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0xa2)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -26);
        } catch (SecBoxCipherException e) {
            // 也可能来自aesEncrypt
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 200), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0x54)).append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 60), new StringBuilder(StringDecoder.decode(new byte[]{}, 0xb9)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);

        }
        return encryptedMap;
    }

    /**
     * Keeps the part of the URL before the separator as basePath, encrypts the re-serialized query
     * parameters and joins the two with a format string. An empty URL throws -1. A URL without the
     * separator, or without parameters QueryCodec can parse, throws -19.
     */
    private String toSecurityUrlImpl(String url, byte[] keyInBytes) throws SecBoxCipherException {
        if (TextUtils.isEmpty(url)) {
            byte[] decode_arr_input_shuchu9 = {};
            throw new SecBoxCipherException(StringDecryptor.decrypt2(decode_arr_input_shuchu9, 105), -1);
        } else {
            String basePath = null;
            if (!TextUtils.isEmpty(url) && url.contains(StringDecryptor.decrypt2(new byte[]{}, 0xa4))) {
                // String.split takes a regular expression, and a limit of 2 splits only at the
                // first match, so element 0 is everything before it.
                basePath = url.split(StringDecryptor.decrypt2(new byte[]{}, 0x4c), 2)[0];
            }

            // basePath stays null when the contains check failed, and is empty when the URL starts
            // with the separator. Both cases throw -19.
            if (TextUtils.isEmpty(basePath)) {
                byte[] decode_arr_input_shuchu10 = {};
                throw new SecBoxCipherException(StringDecryptor.decrypt2(decode_arr_input_shuchu10, 0x88), -19);
            } else {
                // QueryCodec parses the whole URL, not only the part after the separator.
                Map<String, String> map = QueryCodec.query2Map(url);
                if (null != map && map.size() != 0) {
                    try {
                        byte[] result = aesEncrypt(
                                QueryCodec.map2Query(map).getBytes(StringDecoder.decode(new byte[]{}, 0x27)),
                                keyInBytes);

                        // The format takes basePath first and the Base64 text second. A null or
                        // empty encryption result returns "" rather than throwing.
                        return null != result && result.length != 0 ?
                                String.format(StringDecryptor.decrypt2(new byte[]{}, 0x27), basePath, Base64.encodeToString(result, BASE64_FLAG)) : "";
                    } catch (UnsupportedEncodingException e) {
                        // 不可能发生，万一发生了，也抛出异常
                        LogUtil.logError(StringDecoder.decode(new byte[]{}, 115), new StringBuilder(StringDecoder.decode(new byte[]{}, 0xf1)).append(e.getMessage()).toString());
                        throw new SecBoxCipherException(e.getMessage(), e, -26);
                    } catch (SecBoxCipherException e) {
                        // 也可能来自aesEncrypt
                        LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 3), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0xf0)).append(e.getMessage()).toString());
                        throw e;
                    } catch (Throwable e) {
                        LogUtil.logError(StringDecoder.decode(new byte[]{}, 240), new StringBuilder(StringDecoder.decode(new byte[]{}, 98)).append(e.getMessage()).toString());
                        throw new SecBoxCipherException(e.getMessage(), e, -1000);
                    }

                } else {
                    byte[] decode_arr_input_shuchu11 = {};
                    throw new SecBoxCipherException(StringDecoder.decode(decode_arr_input_shuchu11, 0xff), -19);
                }
            }
        }
    }

    /**
     * Public entry for packet decryption. Runtime errors from packet parsing or the native call
     * are logged and wrapped as -1000 with their cause.
     */
    public byte[] aesDecrypt(byte[] encryptData, byte[] keyInBytes) throws SecBoxCipherException {

        try {
            return aesDecryptImpl(encryptData, keyInBytes);
        } catch (SecBoxCipherException e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 0xa9), new StringBuilder(StringDecoder.decode(new byte[]{}, 0x3c)).append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 187), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0xad)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    /**
     * Base64-decodes with BASE64_FLAG, decrypts, and builds the String with the platform default
     * charset. This matches aesEncryptToString, which also uses the default charset.
     */
    public String aesDecryptFromString(String encryptDataFromString, byte[] keyInBytes) throws SecBoxCipherException {

        try {
            byte[] encryptData = base64URLSafeDecode(encryptDataFromString);
            byte[] decryptData = aesDecrypt(encryptData, keyInBytes);
            return new String(decryptData);
        } catch (SecBoxCipherException e) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 105), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 37)).append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 226), new StringBuilder(StringDecoder.decode(new byte[]{}, 21)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    /**
     * Empty or null data or key throws -1. That exception is thrown outside the try, so unlike the
     * other failures here it is not logged by this method.
     */
    public byte[] aesEncrypt(byte[] dataInBytes, byte[] keyInBytes) throws SecBoxCipherException {
        if (!HashUtil.isEmptyBytes(dataInBytes) && !HashUtil.isEmptyBytes(keyInBytes)) {
            try {
                return aesEncryptImpl(dataInBytes, keyInBytes);
            } catch (SecBoxCipherException e) {
                LogUtil.logError(StringDecoder.decode(new byte[]{}, 0xa5), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0xf9)).append(e.getMessage()).toString());
                throw e;
            } catch (Throwable e) {
                LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 110), new StringBuilder(StringDecoder.decode(new byte[]{}, 118)).append(e.getMessage()).toString());
                throw new SecBoxCipherException(e.getMessage(), e, -1000);
            }
        } else {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 0xba), -1);
        }
    }

    /**
     * A null encryptString makes getBytes throw NullPointerException, which the Throwable catch
     * wraps as -1000.
     */
    public String aesEncryptToString(String encryptString, byte[] keyInBytes) throws SecBoxCipherException {
        try {
            byte[] encrypted = aesEncrypt(encryptString.getBytes(), keyInBytes);
            return base64URLSafeEncode(encrypted);
        } catch (SecBoxCipherException e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 0x9b), new StringBuilder(StringDecoder.decode(new byte[]{}, 61)).append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 104), new StringBuilder(StringDecoder.decode(new byte[]{}, 73)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    /**
     * Empty input throws -1. Malformed Base64, which makes Base64.decode throw
     * IllegalArgumentException, becomes -17 with a fixed message and no cause, unlike the -1000
     * wrapping used elsewhere.
     */
    public byte[] base64URLSafeDecode(String encodeString) throws SecBoxCipherException {

        try {
            if (HashUtil.isEmpty(encodeString)) {
                throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 18), -1);
            } else {
                return Base64.decode(encodeString, BASE64_FLAG);
            }
        } catch (SecBoxCipherException e) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 0xdd), new StringBuilder(StringDecoder.decode(new byte[]{}, 0xa7)).append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 2), new StringBuilder(StringDecoder.decode(new byte[]{}, 0xb5)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 0x9a), -17);
        }
    }

    /**
     * Empty or null data throws -1. Otherwise it encodes with the same BASE64_FLAG that
     * base64URLSafeDecode expects.
     */
    public String base64URLSafeEncode(byte[] data) throws SecBoxCipherException {

        try {
            if (HashUtil.isEmptyBytes(data)) {
                throw new SecBoxCipherException(StringDecryptor.decrypt2(new byte[]{}, 0x67), -1);
            } else {
                return Base64.encodeToString(data, BASE64_FLAG);
            }
        } catch (SecBoxCipherException e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 60), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0xae)).append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 0xb0), new StringBuilder(StringDecoder.decode(new byte[]{}, 59)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    /**
     * Same as aesDecryptFromString: a Base64 string in, the decrypted text out.
     */
    public String decryptResponse(String dataForDp, byte[] keyInBytes) throws SecBoxCipherException {
        return aesDecryptFromString(dataForDp, keyInBytes);
    }

    /**
     * Returns 16 random bytes from generateRandom, the same length aesEncryptImpl uses for its IV.
     */
    public byte[] generateAdvRandomKey() throws SecBoxCipherException {
        return generateRandom(16);
    }

    /**
     * A zero or negative length throws -2, with the length appended to the message; for example -3
     * yields a message ending in -3. A new SecureRandom is created on every call.
     */
    public byte[] generateRandom(int length) throws SecBoxCipherException {
        if (length <= 0) {
            String strError = StringDecryptor.decrypt2(new byte[]{}, 0x8f) + length;
            throw new SecBoxCipherException(strError, -2);
        } else {
            SecureRandom random = new SecureRandom();
            byte[] bytes = new byte[length];
            random.nextBytes(bytes);
            return bytes;
        }
    }

    public String sha256(byte[] data) throws SecBoxCipherException {
        try {
            return sha256Impl(data);
        } catch (SecBoxCipherException e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{}, 0x6d), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0x2a)).append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 91), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0x24)).append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    public byte[] toSecurityBytes(Map<String, String> map, byte[] keyInBytes) throws SecBoxCipherException {

        if (map == null || map.size() == 0) {

            throw new SecBoxCipherException(StringDecryptor.decrypt2(new byte[]{}, 107), -19);
        } else {
            try {
                Map<String, String> encryptResult = toSecurityMap(map, keyInBytes);
                List<String> keyArr = new ArrayList(encryptResult.keySet());
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < keyArr.size(); ++i) {
                    String k = keyArr.get(i);
                    String v = encryptResult.get(k);
                    if (i == keyArr.size() - 1) {
                        builder.append(k);
                        builder.append(StringDecoder.decode(new byte[]{}, 123));
                        builder.append(v);
                    } else {
                        builder.append(k);
                        builder.append(StringDecoder.decode(new byte[]{}, 0xc1));
                        builder.append(v);
                        builder.append(StringDecoder.decode(new byte[]{}, 0x60));
                    }
                }

                return builder.toString().getBytes();
            } catch (SecBoxCipherException e) {
                LogUtil.logError(StringDecoder.decode(new byte[]{}, 211), new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 0xa5)).append(e.getMessage()).toString());
                throw e;
            } catch (Throwable e) {
                LogUtil.logError(StringDecoder.decode(new byte[]{}, 0x79), new StringBuilder(StringDecoder.decode(new byte[]{}, 0xe1)).append(e.getMessage()).toString());
                throw new SecBoxCipherException(e.getMessage(), e, -1000);
            }
        }
    }

    /**
     * Returns a one-field JSON object holding the Base64 ciphertext of the whole input, with keys
     * left unsorted. It returns null, after logging, when json2SecurityMap produced no map.
     */
    public String toSecurityJson(String jsonString, byte[] keyInBytes) throws SecBoxCipherException {
        Map<String, String> jsonMap = json2SecurityMap(jsonString, keyInBytes);
        if (null != jsonMap) {
            return map2Json(jsonMap, false);
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 0xb1), StringDecoder.decode(new byte[]{}, 95));
            return null;
        }
    }

    /**
     * Delegates directly, so the -19, -26 and -1000 codes of toSecurityMapImpl reach the caller
     * unchanged.
     */
    public Map<String, String> toSecurityMap(Map<String, String> map, byte[] keyInBytes) throws SecBoxCipherException {
        return toSecurityMapImpl(map, keyInBytes);
    }

    /**
     * Delegates directly to toSecurityUrlImpl, including its empty-string result when encryption
     * yields nothing.
     */
    public String toSecurityUrl(String url, byte[] keyInBytes) throws SecBoxCipherException {
        return toSecurityUrlImpl(url, keyInBytes);
    }

    /**
     * A fixed version number; it does not change with instance state.
     */
    public static int getSdkVersion() {
        return 1;
    }

}
