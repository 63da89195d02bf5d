package com.vivo.mobilead.util;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's security cipher that the ad SDK calls (its key lives in the vendor's
 * native library, which is not here). It makes a random key as asked but encrypts nothing: a url
 * and the parameters go out as they are, so the ad-server stand-in reads them plainly.
 */
public class VivoCipher {
    private static final VivoCipher INSTANCE = new VivoCipher();
    private final SecureRandom random = new SecureRandom();

    public static VivoCipher getInstance() {
        return INSTANCE;
    }

    public byte[] generateAdvRandomKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    public String toSecurityUrl(String url, byte[] key) {
        return url;
    }

    public Map<String, String> toSecurityMap(Map<String, String> params, byte[] key) {
        return params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public int getSdkVersion() {
        return 0;
    }

    public String getSdkVersionName() {
        return "";
    }
}
