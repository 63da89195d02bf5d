/*
 * Serves string configuration values per package from two sources tried in order: a
 * SharedPreferences-backed source and a JSON file whose path is a decoded prefix plus the package
 * name. getInstance returns one lazily created manager, and init must have stored a Context first,
 * otherwise every lookup returns the caller's default. getValueFromPackage builds and caches a
 * source list per package on first use, then getFromSources asks each available source and keeps
 * the first non-empty answer. Before the preferences source answers, its availability check may
 * import a checksum-verified JSON file into preferences. Both file paths read through readBytes
 * and parseJson via static bridge methods.
 */
package com.vivo.ic.dm.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, 156);
    private static final String unusedString = StringDecoder.decode(new byte[]{}, 164);

    private static final String unusedKeyC = StringDecryptor.decode(new byte[]{}, 164);
    private static final String unusedKeyD = StringDecoder.decode(new byte[]{}, 74);
    private static final String unusedKeyE = StringDecoder.decode(new byte[]{}, 191);
    private static final String unusedKeyF = StringDecryptor.decode(new byte[]{}, 121);

    private static final String unusedKeyG = StringDecoder.decode(new byte[]{}, 110);

    private static final String unusedKeyH = StringDecoder.decode(new byte[]{}, 242);

    private static final String nullValue = null;
    /**
     * Created lazily by getInstance; it is checked once outside and again inside the class lock so
     * that concurrent first callers build only one instance.
     */
    private static ConfigManager instance;

    /**
     * Application context stored by init; while it is null, getValueFromPackage logs and returns
     * the default.
     */
    private Context context;
    /**
     * Created on first lookup; each package maps to its own source list, and entries are never
     * removed, so each source's cached data lives as long as the manager.
     */
    private Map<String, List<ConfigSource>> sourcesByPackage;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null context only logs and keeps any earlier state; the application context is kept, so
     * the singleton does not hold the component that was passed in.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 133));
            return;
        }
        this.context = context.getApplicationContext();
    }

    /**
     * Delegates with a package name decoded on every call.
     */
    public String getValue(String key, String defaultValue) {
        return getValueFromPackage(key, defaultValue, StringDecryptor.decode(new byte[]{}, 49));
    }

    /**
     * Synchronized so that lazy creation of the map and the per-package source lists happens on
     * one thread at a time.
     */
    public synchronized String getValueFromPackage(String key, String defaultValue,
            String packageName) {
        if (context == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 148));
            return defaultValue;
        }

        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, StringDecryptor.decode(new byte[]{}, 226));
            return defaultValue;
        }

        // A null package name means the calling app's own package.
        if (packageName == null) {
            packageName =  context.getPackageName();
        }

        if (sourcesByPackage == null) {
            sourcesByPackage = new HashMap<String, List<ConfigSource>>();
        }
        Log.d(TAG, StringDecryptor.decode(new byte[]{}, 4) + sourcesByPackage.size());

        List<ConfigSource> list = sourcesByPackage.get(packageName);
        // The preferences source is placed first, so it answers before the file source is
        // consulted, and its availability check runs the file import before its first read.
        if (list == null) {
            list = new ArrayList<ConfigSource>();
            list.add(new PrefsConfigSource(packageName));
            list.add(new FileConfigSource(packageName));

            sourcesByPackage.put(packageName, list);
        }

        String value = getFromSources(key, list);
        // An empty result from every source becomes defaultValue, so a configured empty string
        // cannot be told apart from a missing key.
        if (TextUtils.isEmpty(value) || "".equals(value)) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Skips unavailable sources and stops at the first non-empty value; for example, if
     * preferences give "" for a key and the file source exists and holds "x", the result is "x". A
     * null or empty outcome is returned as "".
     */
    private String getFromSources(String key, List<ConfigSource> sources) {
        String value = null;

        for (ConfigSource source : sources) {
            if (!source.isAvailable()) {
                continue;
            }

            value = source.get(key);
            if (!TextUtils.isEmpty(value)) {
                break;
            }
        }

        if (TextUtils.isEmpty(value)) {
            value = "";
        }

        return value;
    }

    /**
     * Decodes the bytes with a named charset, trims and parses one JSON object; returns null when
     * the checked array field is absent. Each array element must be an object with both string
     * fields, or getString throws and the whole parse fails. Pairs with an empty key or value are
     * dropped, and a repeated key keeps the later element's value.
     */
    private Map<String, String> parseJson(byte[] buffer) throws UnsupportedEncodingException, JSONException {
        String w = new String(buffer, StringDecoder.decode(new byte[]{}, 152)).trim();

        JSONObject object = new JSONObject(w);
        if (!object.has(StringDecryptor.decode(new byte[]{}, 20))) {
            return null;
        }

        JSONArray arr = object.getJSONArray(StringDecoder.decode(new byte[]{}, 79));
        Map<String, String> map = new HashMap<String, String>();

        String k = null;
        String v = null;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject e = arr.getJSONObject(i);
            k = e.getString(StringDecryptor.decode(new byte[]{}, 168));
            v = e.getString(StringDecoder.decode(new byte[]{}, 60));
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                map.put(k, v);
            }
        }
        return map;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; any exception, such as a missing file, logs
     * and yields null. Both streams are closed in finally, and close failures are only printed.
     */
    private byte[] readBytes(File file) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;

        byte[] result = null;

        try {
            in = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int len = 0;

            out = new ByteArrayOutputStream(1024);

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            result = out.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 150), e);
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Callers check isAvailable before get; both implementations return "" rather than null for a
     * missing key.
     */
    public interface ConfigSource {
        public String get(String key);
        public boolean isAvailable();
    }

    /**
     * Holds the parsed file entries, null until the first get; it counts as available once loaded
     * or while its file exists.
     */
    public class FileConfigSource extends BaseConfigSource implements ConfigSource {
        private Map<String, String> entries;

        public FileConfigSource(String packageName) {
            super(packageName);
        }

        @Override
        public boolean isAvailable() {
            if (entries != null) {
                return true;
            } else {
                File file = new File(StringDecryptor.decode(new byte[]{}, 125) + packageName);
                return file.exists();
            }
        }

        @Override
        public String get(String key) {
            // loadFile leaves entries non-null even when reading or parsing fails, so a failed
            // load is not retried and later lookups return "".
            loadFile();

            String v = entries.get(key);
            if (TextUtils.isEmpty(v)) {
                v = "";
            }
            return v;
        }

        private void loadFile() {
            if (entries != null) {
                return;
            }

            // Assigned before reading so that a failure leaves an empty map and marks the load as
            // done.
            entries = new HashMap<String, String>();

            File file = new File(StringDecryptor.decode(new byte[]{}, 167)
                    + packageName);
            byte[] data = readFile(ConfigManager.this, file);
            if (data == null) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, 201));
                return;
            }

            try {
                Map<String, String> map = parseConfig(ConfigManager.this, data);
                if (map != null) {
                    entries.putAll(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves values from a preferences snapshot taken at the first get; because isAvailable runs
     * the one-time import first, the snapshot includes any values just imported.
     */
    public class PrefsConfigSource extends BaseConfigSource implements ConfigSource {
        private Map<String, ?> cache;
        private boolean loaded = false;

        public PrefsConfigSource(String packageName) {
            super(packageName);
        }

        @Override
        public boolean isAvailable() {
            // Always reports true, so this source is queried on every lookup; the import inside
            // runs only on the first call.
            importFile();
            return true;
        }

        @Override
        public String get(String key) {
            SharedPreferences prefs = ConfigManager.getContext(ConfigManager.this).getSharedPreferences(
                    StringDecryptor.decode(new byte[]{}, 223), Context.MODE_PRIVATE);
            // The snapshot is taken once, so later writes to these preferences are not seen by
            // this source.
            if (cache == null) {
                cache = prefs.getAll();
            }

            Object value = cache.get(key);
            if (value == null) {
                return "";
            }

            // Non-string stored values, such as ints or booleans, are treated as missing.
            if (value instanceof String) {
                return (String) value;
            }

            return "";
        }

        // Imports a config file whose name starts with its CRC32 into the preferences, once per changed file.
        private void importFile() {
            if (loaded) {
                return;
            }

            // Set before any work, so a failed import is not retried for the life of this source.
            loaded = true;

            File baseDir = new File(StringDecryptor.decode(new byte[]{}, 175));
            File targetFile = null;

            if (baseDir.exists()) {
                // Keeps files whose path ends with the package name; only the first match is used,
                // and listFiles gives no ordering guarantee.
                File[] files = baseDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname == null) {
                            return false;
                        }

                        String path = pathname.getPath();
                        return (!TextUtils.isEmpty(path)) && path.endsWith(packageName);
                    }
                });

                if (files != null && files.length > 0) {
                    targetFile = files[0];
                }
            }

            if (targetFile == null || !targetFile.exists()) {
                return;
            }

            String fileName = targetFile.getName();
            int index = fileName.lastIndexOf(packageName);
            // The prefix is everything before the last occurrence of the package name, for example
            // "abc" from "abccom.example.app". An index of 0 means the name has no prefix, so the
            // file is skipped.
            if (index <= 0) {
                return;
            }

            try {
                SharedPreferences prefs = ConfigManager.getContext(ConfigManager.this).getSharedPreferences(StringDecryptor.decode(new byte[]{}, 57),
                        Context.MODE_PRIVATE);

                String crc32hex = fileName.substring(0, index);

                String pref = prefs.getString(StringDecryptor.decode(new byte[]{}, 246) + packageName, "");

                // A stored value equal to the prefix means this file content was already imported,
                // so it is not read again.
                if (pref.equals(crc32hex)) {
                    Log.i(TAG, StringDecoder.decode(new byte[]{}, 253));
                    return;
                }

                byte[] buffer = readFile(ConfigManager.this, targetFile);
                if (buffer == null) {
                    Log.e(TAG, StringDecryptor.decode(new byte[]{}, 220));
                    return;
                }

                // The CRC32 of the whole file, formatted with a decoded pattern, must equal the
                // name prefix; a corrupted or renamed file is rejected before anything is written
                // to preferences.
                CRC32 crc = new CRC32();
                crc.update(buffer);

                String newFileName = StringDecryptor.decode(new byte[]{}, 203);
                String crc32hexnew = String.format(newFileName, crc.getValue());
                if (!crc32hex.equals(crc32hexnew)) {
                    Log.e(TAG, StringDecryptor.decode(new byte[]{}, 77));
                    return;
                }

                Map<String, String> map = parseConfig(ConfigManager.this, buffer);
                // The checksum and all values go into one editor, so they are committed together;
                // a null or empty map writes nothing, and the file will be checked again by the
                // next new source.
                if (map != null && map.size() > 0) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString(StringDecoder.decode(new byte[]{}, 172)
                            + packageName, crc32hexnew);

                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        edit.putString(entry.getKey(), entry.getValue());
                    }

                    // commit writes synchronously; a failure is only logged and the values are not
                    // held in memory instead.
                    if (!edit.commit()) {
                        Log.e(TAG, StringDecryptor.decode(new byte[]{}, 249));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, 232), e);
            }
        }
    }

    /**
     * Holds the package name used to build the file paths and preference keys; the source classes
     * are inner classes, so each belongs to one manager instance.
     */
    public abstract class BaseConfigSource implements ConfigSource {
        public String packageName;

        public BaseConfigSource(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * These static bridges let the inner sources reach the manager's private context, reader and
     * parser; the instance passed must not be null.
     */
    public static Context getContext(ConfigManager inst) {
        return inst.context;
    }
    public static String getTag() {
        return TAG;
    }

    public static byte[] readFile(ConfigManager inst, File file) {
        return inst.readBytes(file);
    }
    /**
     * Returns a raw Map, which is null when the JSON lacks the checked field.
     */
    public static Map parseConfig(ConfigManager inst, byte[] data) throws UnsupportedEncodingException, JSONException {
        return inst.parseJson(data);
    }
}
