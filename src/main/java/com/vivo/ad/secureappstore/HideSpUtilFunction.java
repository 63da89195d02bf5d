/*
 * Wraps one SharedPreferences and reads or writes the token, its last-use time, and two periods in
 * seconds: reuse and last-use refresh limit. When nothing is stored, the periods default to 8 h
 * and 4 h. Writes use apply(), so later reads on the same SharedPreferences see them at once while
 * the disk write happens asynchronously.
 */
package com.vivo.ad.secureappstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HideSpUtilFunction {

    private HideSpUtilFunction(@NonNull SharedPreferences sharedPreferences) {
        this.mSharedPreferences = sharedPreferences;
    }

    @NonNull
    private SharedPreferences mSharedPreferences;

    private SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * A null argument falls back to the shared default file, so passing null and passing that file
     * share the same state.
     */
    public static HideSpUtilFunction newInstance(Context context, @Nullable SharedPreferences sp) {
        if (sp == null) {
            sp = HideSpUtilDefault.getDefaultSharedPreferences(context);
        }
        return new HideSpUtilFunction(sp);
    }

    // The default SPKEY prefix
    private static final String SP_KEY_PRE = null;

    /**
     * 28800 s is 8 hours.
     */
    private static final long DEFAULT_REUSE_TIME_SECOND = 28800;

    private static final String LAST_SECURE_VALUE = null;

    private static final String LAST_USE_TIMESTAMP = null;

    /**
     * 4 * 3600 = 14400 s, which is 4 hours.
     */
    private static final long DEFAULT_UPDATE_TIME_LIMIT_SECOND = 4 * 3600;

    private static final String REUSE_TIME_SECOND = null;

    private static final String UPDATE_TIME_LIMIT_SECOND = null;

    @Nullable
    public String getLastSecureValue() {
        return getSharedPreferences().getString(StringDecryptor.decode(new byte[]{}, 114), null);
    }

    public long getLastUseTimestamp() {
        // Defaults to 0 when never written, so the elapsed time is counted from the epoch.
        return getSharedPreferences().getLong(StringDecoder.decode(new byte[]{}, 255), 0);
    }

    public long getConfigReuseTime() {
        return getSharedPreferences().getLong(StringDecryptor.decode(new byte[]{}, 213), DEFAULT_REUSE_TIME_SECOND);
    }

    public long getConfigUpdateLastUseTimestampLimit() {
        return getSharedPreferences().getLong(StringDecryptor.decode(new byte[]{}, 20), DEFAULT_UPDATE_TIME_LIMIT_SECOND);
    }

    public void updateLastUseTimestamp(long timestamp) {
        getSharedPreferences().edit().putLong(StringDecryptor.decode(new byte[]{}, 174), timestamp).apply();
    }

    /**
     * The token and its time go into one editor and are applied together.
     */
    public void saveSecureValueAndUpdateTimestamp(String secret, long timestamp) {
        getSharedPreferences().edit()
                .putString(StringDecoder.decode(new byte[]{}, 36), secret)
                .putLong(StringDecryptor.decode(new byte[]{}, 135), timestamp).apply();
    }

    /**
     * Only positive periods are stored. For example, (3600, -1) updates the reuse period alone,
     * and the -1 defaults from a reply missing these fields change nothing.
     */
    public void setReuseTimeSecond(long reuseTimeSecond, long limitSecond) {
        // When both values are non-positive, no editor is opened.
        if (reuseTimeSecond <= 0 && limitSecond <= 0) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (reuseTimeSecond > 0) {
            editor.putLong(StringDecryptor.decode(new byte[]{}, 232), reuseTimeSecond);
        }
        if (limitSecond > 0) {
            editor.putLong(StringDecryptor.decode(new byte[]{}, 255), limitSecond);
        }
        editor.apply();
    }

}
