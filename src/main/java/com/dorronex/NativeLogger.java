/*
 * Gates two log paths on the SDK's extra configuration: logNative passes level and text to a
 * native method, and logMessage queues the text on the upload queue. Both skip when the configured
 * value equals the expected one.
 */
package com.dorronex;

import analytics.report.SdkCore;
import app.net.api.LogUploader;
import app.crypto.StringDecryptor;

public class NativeLogger {

    // Skipped when the extra config value matches, or before the SDK is initialised
    public static void logNative(int level, String content) {
        try {
            // A null extra config counts as not matching, so logging goes ahead. The
            // initialisation check is evaluated only after the config test passes.
            if ((SdkCore.getSdk().getExtraConfig() == null || !SdkCore.getSdk().getExtraConfig()
                    .getValue(StringDecryptor.decrypt2(new byte[]{}, 22), "")
                    .equals(StringDecryptor.decrypt2(new byte[]{}, 16))) && SdkCore.getSdk().isInitialized()) {
                XWtolHXplYDHCSlG(level, content);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native void XWtolHXplYDHCSlG(int level, String message);

    public static void logMessage(int level, String content) {
        // Unlike logNative, this path has no initialisation check and no try, and the level
        // argument is ignored.
        if (SdkCore.getSdk().getExtraConfig() == null || !SdkCore.getSdk().getExtraConfig()
                .getValue(StringDecryptor.decrypt2(new byte[]{}, 14), "")
                .equals(StringDecryptor.decrypt2(new byte[]{}, 18))) {
            LogUploader.obtain().enqueue(content);
        }
    }

}
