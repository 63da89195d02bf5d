package com.cfopup;

/**
 * Stand-in for the loader of the app's native library (not here): ryvite.initSdk calls it before
 * the native config (ryvite.FNIFGA) is read. There is no library to load on this host, so it loads
 * nothing; a native method of the app still has no body here and throws UnsatisfiedLinkError.
 */
public final class jpntiw {
    private jpntiw() {
    }

    public static void DIbPVxBd() {
    }
}
