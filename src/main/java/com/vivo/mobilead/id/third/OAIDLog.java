/*
 * Gates logging: print writes msg at info level only after enable has been called, and substitutes
 * a fixed text when msg is null.
 */
package com.vivo.mobilead.id.third;

import app.crypto.StringDecryptor;
import android.util.Log;

public final class OAIDLog {

    private OAIDLog() {
    }

    private static final String TAG = StringDecryptor.decrypt(new byte[]{}, 10);

    /**
     * Starts false and is never reset here, so logging stays on once enabled.
     */
    private static boolean enable;

    public static void enable() {
        enable = true;
    }

    public static void print(Object msg) {
        if (!enable) {
            return;
        }
        Object loggerMsg;
        if (msg == null) {
            loggerMsg = StringDecryptor.decrypt(new byte[]{}, 70);
        } else {
            loggerMsg = msg;
        }
        Log.i(StringDecryptor.decrypt(new byte[]{}, 84), loggerMsg.toString());
    }
}
