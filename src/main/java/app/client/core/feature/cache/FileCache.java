/*
 * Saves download state in the preferences store "file_cache" under one key per URL and aspect
 * (url#record, url#progress, url#file). Saving the same aspect again for a URL replaces the
 * earlier value.
 */
package app.client.core.feature.cache;

import android.content.Context;

import java.io.File;

import app.config.loader.PrefsHelper;

/** Remembers each cached download by its URL: its record, its progress and the file it gave. */
public final class FileCache {
    private static final String NAME = "file_cache";
    private static FileCache instance;

    /**
     * PrefsHelper is set up only with the context of the first getInstance call; contexts passed
     * later are ignored.
     */
    private FileCache(Context context) {
        PrefsHelper.init(context);
    }

    public static synchronized FileCache getInstance(Context context) {
        if (instance == null) {
            instance = new FileCache(context);
        }
        return instance;
    }

    public void saveTaskRecord(String type, String fileName, String url, int threadCount, int retryCount) {
        // Stored as text joined with commas, for example type "apk", file "a.apk", 3 threads and 2
        // retries give "apk,a.apk,3,2".
        PrefsHelper.putString(NAME, url + "#record", type + "," + fileName + "," + threadCount + "," + retryCount);
    }

    public void saveProgress(int progress, String url) {
        PrefsHelper.putInt(NAME, url + "#progress", progress);
    }

    public void saveFile(File file, String url) {
        PrefsHelper.putString(NAME, url + "#file", file.getPath());
    }
}
