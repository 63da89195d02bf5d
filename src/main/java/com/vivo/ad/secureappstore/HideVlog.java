/*
 * Forwards error and info logs to android.util.Log only while DEBUG is true, with a fixed prefix
 * added to each tag.
 */
package com.vivo.ad.secureappstore;

import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HideVlog {

    /**
     * A global switch shared by every caller, which HideSecureValueManager.enableDebug turns on.
     */
    public static boolean DEBUG = false;

    public static void e(String tag, String message, Throwable tr) {
        if (DEBUG)
            Log.e(StringDecryptor.decode(new byte[]{}, 164) + tag, message, tr);
    }

    public static void i(String tag, String message) {
        if (DEBUG)
            Log.i(StringDecoder.decode(new byte[]{}, 189) + tag, message);
    }

}
