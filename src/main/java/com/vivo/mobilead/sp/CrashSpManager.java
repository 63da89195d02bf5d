/*
 * Keeps string values in one private SharedPreferences file behind a lazily built singleton; if
 * VivoAdHelper has no context when it is built, reads return "" and writes do nothing.
 */
package com.vivo.mobilead.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.manager.VivoAdHelper;

import app.crypto.StringDecryptor;

public class CrashSpManager {
    private static final String SPNAME = null;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built object
     * to another thread.
     */
    private static volatile CrashSpManager instance;
    private SharedPreferences crashSp;

    private CrashSpManager() {
        // The instance is built only once, so a null context at the first getInstance call leaves
        // crashSp null for the life of the process.
        if (VivoAdHelper.from().getContext() != null)
            crashSp = VivoAdHelper.from().getContext().getSharedPreferences(StringDecryptor.decrypt2(new byte[]{}, 88), Context.MODE_PRIVATE);
    }

    public static CrashSpManager getInstance() {
        if (instance == null) {
            synchronized (CrashSpManager.class) {
                if (instance == null) {
                    instance = new CrashSpManager();
                }
            }
        }
        return instance;
    }

    public void deleteErrorInfo() {
        if(crashSp == null){
            return;
        }
        String errorcount = crashSp.getString(StringDecryptor.decrypt2(new byte[]{}, 4), "");
        if (!TextUtils.isEmpty(errorcount)) {
            // Clears by writing an empty string rather than removing the key, and commit writes to
            // disk synchronously.
            crashSp.edit().putString(StringDecryptor.decrypt2(new byte[]{}, 50), "").commit();
        }
    }

    public String getValue(String keyErrorNumber) {
        if(crashSp == null){
            return "";
        }
        return crashSp.getString(keyErrorNumber, "");
    }

    public void putSp(String key, String value) {
        if(crashSp == null){
            return ;
        }
        crashSp.edit().putString(key, value).commit();
    }

}
