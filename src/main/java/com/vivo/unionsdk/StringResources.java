package com.vivo.unionsdk;

/** The SDK's texts by key. The app bundles no text table for the SDK, so a text is its key. */
public class StringResources {
    public static String get(String key) {
        return key;
    }
}
