/*
 * Wraps one named MMKV instance in multi-process mode behind static typed get and put calls. init
 * sets up MMKV if it has no root directory yet, copies legacy data on the first call in the
 * process, and then starts AppTimeTracker, which reads and writes through this class. Every call
 * reopens the instance by its id through getMMKV.
 */
package app.config.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 基于 MMKV 的统一存储工具类.
 */
public final class KvStore {

    private static boolean initialized = false;
    /**
     * The MMKV id is decoded once at class load, and every read and write goes to the instance
     * with this id.
     */
    private static final String instanceId = new String(xorDecode(new byte[]{}, 29));

    private KvStore() {}

    /** 旧数据迁移 */
    private static void migrateLegacyPrefs(Context context) {
        // Migration runs only while a stored int is 0 and a stored boolean is false, both read
        // from this instance.
        if (getInt(StringDecryptor.decrypt2(new byte[]{}, 212), 0) == 0
                && !getBoolean(StringDecryptor.decrypt2(new byte[]{}, 82), false)) {
            MMKV defaultMmkv = MMKV.defaultMMKV();
            // When the default MMKV instance holds 0 for the checked key, one int is copied over
            // from it. Otherwise the whole legacy SharedPreferences file is imported into this
            // instance.
            if (defaultMmkv.getInt(StringDecoder.decode(new byte[]{}, 197), 0) == 0) {
                int legacyState = MMKV.defaultMMKV().getInt(StringDecoder.decode(new byte[]{}, 212), 0);
                putInt(StringDecoder.decode(new byte[]{}, 224), legacyState);
            } else {
                SharedPreferences legacyPrefs = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 72), 0);
                getMMKV().importFromSharedPreferences(legacyPrefs);
            }
            // A boolean true is written once either branch finishes.
            putBoolean(StringDecoder.decode(new byte[]{}, 190), true);
        }
    }

    /** 初始化 MMKV */
    public static void init(Context context) {
        // MMKV.initialize runs only when no root directory is set, so an existing MMKV setup is
        // kept. The static flag limits migration to the first init call in each process.
        if (!initialized) {
            String rootPath = MMKV.getRootDir();
            if (TextUtils.isEmpty(rootPath)) {
                MMKV.initialize(context);
            }
            migrateLegacyPrefs(context);
        }
        // AppTimeTracker.init runs on every call, so repeated init calls rewrite the current
        // launch time.
        AppTimeTracker.sharedInstance().init();
        initialized = true;
    }

    public static MMKV getMMKV() {
        // Multi-process mode lets the app's other processes read and write the same instance.
        return MMKV.mmkvWithID(instanceId, MMKV.MULTI_PROCESS_MODE);
    }


    // ============= 写入方法 =============

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    // ============= 读取方法 =============

    public static boolean getBoolean(String key, boolean defValue) {
        return getMMKV().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getMMKV().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getMMKV().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getMMKV().getFloat(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getMMKV().getString(key, defValue);
    }

    // ============= 工具方法 =============

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }

    /**
     * clearAll empties only this named instance and leaves the default MMKV instance untouched.
     */
    public static void clear() {
        getMMKV().clearAll();
    }

    private static byte[] xorDecode(byte[] data, Integer key) {
        // Works like DecodedStrings.xorDecode, except that an empty array is returned unchanged.
        if (data.length == 0) {
            return data;
        }
        for (int i = data.length - 1; i > 0; i--) {
            data[i] ^= data[i - 1];
        }
        data[0] = (byte) (data[0] ^ key.byteValue());
        return data;
    }

}
