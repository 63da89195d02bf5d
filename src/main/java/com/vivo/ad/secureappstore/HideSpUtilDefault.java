/*
 * Opens one private SharedPreferences file on first use and caches it for the process.
 * Double-checked locking on the volatile field means only the first caller creates it.
 */
package com.vivo.ad.secureappstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;

import app.crypto.StringDecoder;

public class HideSpUtilDefault {

    private static final String DEFAULT_NAME = null;

    private static volatile SharedPreferences mSharedPreferences;

    @NonNull
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        if (mSharedPreferences == null) {
            synchronized (HideSpUtilDefault.class) {
                if (mSharedPreferences == null) {
                    // Later calls return this cached instance, whatever context they pass.
                    mSharedPreferences = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 130), Context.MODE_PRIVATE);
                }
            }
        }
        return mSharedPreferences;
    }

}
