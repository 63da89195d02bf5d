package com.adbridge;

/**
 * Stand-in for the native ad core (a JNI class, kept by name in KeptClasses; its
 * native library and the ad server whose position config it follows are not here). It knows no
 * position, so no position has an ad and none may be shown; what it is told is dropped. Keys and
 * codes come back as given (nothing is decoded).
 */
public final class AdUtils {
    private AdUtils() {
    }

    public static void initialize() {
    }

    public static void refresh() {
    }

    public static void markRequested(String position) {
    }

    public static boolean canShow(String position) {
        return false;
    }

    public static boolean hasAd(String position) {
        return false;
    }

    public static boolean isResumeEnabled() {
        return false;
    }

    public static void handleReservedRequest() {
    }

    public static String toCacheKey(String position) {
        return position;
    }

    public static boolean checkPayload(String position, String payload) {
        return false;
    }

    /** The ids of the ads to open for the request; "" for none. */
    public static String requestWithPayload(String payload) {
        return "";
    }

    public static String requestWithParams(String position, int slot, int extra, int width, int height, int flag) {
        return "";
    }

    public static void reportOpenResult(String adId, int result) {
    }

    public static void reportClick(String adId) {
    }

    public static String decodeValue(String value) {
        return value;
    }
}
