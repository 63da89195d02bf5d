package com.vivo.mobad;

/**
 * The ad SDK's build settings (the SDK's release build: no debug logging).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
