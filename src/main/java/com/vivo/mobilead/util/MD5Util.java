package com.vivo.mobilead.util;

import java.util.Random;
import java.util.UUID;

/**
 * The SDK's request ids: a unique id per request, and a random 15-digit id.
 */
public class MD5Util {
    private static final Random RANDOM = new Random();

    public static String createReqId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getRandowID15() {
        StringBuilder sb = new StringBuilder(15);
        sb.append(1 + RANDOM.nextInt(9));
        while (sb.length() < 15) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
