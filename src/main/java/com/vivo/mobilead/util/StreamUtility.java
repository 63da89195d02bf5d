package com.vivo.mobilead.util;

import java.io.Closeable;

/**
 * Closes streams without throwing.
 */
public class StreamUtility {
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                    // nothing left to do with a stream that does not close
                }
            }
        }
    }
}
