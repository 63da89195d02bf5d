package app.apk;

import java.io.File;

/**
 * Stand-in for the outside library that reads the channel a packaging tool writes into the APK
 * (not in the tree, not served). The APK built here carries no channel: both reads give null.
 */
public final class ApkChannelReader {
    private ApkChannelReader() {
    }

    public static String readChannel(File apk) {
        return null;
    }

    public static String readChannelFallback(File apk) {
        return null;
    }
}
