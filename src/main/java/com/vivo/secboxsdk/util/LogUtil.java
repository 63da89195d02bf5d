/*
 * Thin wrappers over android.util.Log that prefix every tag with one fixed decoded string and
 * return Log's result. String.valueOf turns a null tag into the text null instead of failing.
 */
package com.vivo.secboxsdk.util;

import android.util.Log;

import app.crypto.StringDecoder;

public final class LogUtil {

    private static String append(String msgTag) {
        return StringDecoder.decode(new byte[]{},114).concat(String.valueOf(msgTag));
    }

    public static int logError(String msgTag, String msg) {
        return Log.e(append(msgTag), msg);
    }

    public static int logInfo(String msgTag, String msg) {
        return Log.i(append(msgTag), msg);
    }

    public static int logErrorWithThrowable(String msgTag, String msg, Throwable tr) {
        return Log.e(append(msgTag), msg,tr);
    }
}
