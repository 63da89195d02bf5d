/*
 * Decides which token to hand out now. It reuses the stored token until more seconds than the
 * configured reuse period have passed since its stored timestamp, then asks HideSecureValueConnect
 * for a new one. While reusing, it refreshes the last-use time only after a separate, shorter
 * limit has passed. The method is synchronized, so concurrent callers take these steps one at a
 * time.
 */
package com.vivo.ad.secureappstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * samples:
 * 1`-` HideSecureValueManager.generate(context, HideSpUtilDefault.getDefaultSharedPreferences(context));
 */
public class HideSecureValueManager {

    private static final String TAG = null;

    /**
     * Turns on the shared HideVlog flag, which enables all of this package's logging, including
     * the debug branches below.
     */
    public static void enableDebug() {
        HideVlog.DEBUG = true;
    }

    public static synchronized String generate(Context context, SharedPreferences sp) {
        HideSpUtilFunction spUtil = HideSpUtilFunction.newInstance(context, sp);
        long currentTimestamp = System.currentTimeMillis();
        String lastSecureValue = spUtil.getLastSecureValue();
        long lastTimestamp = spUtil.getLastUseTimestamp();
        // Math.abs makes a clock that moved backwards count as elapsed time too. For example, a
        // last time of 10000 ms and a current time of 3610000 ms give 3600 s.
        long differSecond = Math.abs(currentTimestamp - lastTimestamp) / 1000;

        // Generate a new value when none is stored or the reuse period has passed
        String secureValue;
        // With the default reuse of 28800 s (8 h), a token last used 32400 s ago is replaced,
        // while one used 3600 s ago is kept. An empty or absent stored token is always replaced.
        boolean reApply = TextUtils.isEmpty(lastSecureValue) ||
                differSecond > spUtil.getConfigReuseTime();
        if (reApply) {
            secureValue = HideSecureValueConnect.generateAndTransferToAppStore(context, spUtil, currentTimestamp);
            // The log strings are only built when debugging is on.
            if (HideVlog.DEBUG) {
                HideVlog.i(StringDecryptor.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 61) + secureValue
                        + StringDecryptor.decode(new byte[]{}, 1)
                        + lastTimestamp
                        + StringDecryptor.decode(new byte[]{}, 114)
                        + spUtil.getConfigReuseTime()
                );
            }
        } else {
            secureValue = lastSecureValue;
            // With the default limit of 14400 s (4 h), 18000 s since last use rewrites the
            // timestamp, while 3600 s leaves preferences untouched.
            if (differSecond > spUtil.getConfigUpdateLastUseTimestampLimit()) {
                spUtil.updateLastUseTimestamp(currentTimestamp);
                if (HideVlog.DEBUG) {
                    HideVlog.i(StringDecryptor.decode(new byte[]{}, 123), StringDecryptor.decode(new byte[]{}, 223)
                            + secureValue
                            + StringDecryptor.decode(new byte[]{}, 140) + lastTimestamp
                            + StringDecoder.decode(new byte[]{}, 198)
                            + spUtil.getConfigUpdateLastUseTimestampLimit()
                    );
                }
            } else {
                if (HideVlog.DEBUG) {
                    HideVlog.i(StringDecoder.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 34)
                            + secureValue
                            + StringDecoder.decode(new byte[]{}, 97) + lastTimestamp
                            + StringDecryptor.decode(new byte[]{}, 249)
                            + spUtil.getConfigUpdateLastUseTimestampLimit()
                    );
                }
            }
        }

        return secureValue;
    }

}
