/*
 * Holds one process-wide video cache proxy server and passes URL rewriting, source-info lookups,
 * preloading and shutdown requests through to it. init builds the server once, with its cache
 * directory under the external or internal app cache depending on storage access and a privacy
 * setting. All state is static, so every caller of the singleton shares the same proxy. Before
 * init runs, the instance methods do nothing or return an empty string or null.
 */
package com.vivo.mobilead.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.videoproxy.CacheListener;
import com.vivo.mobilead.videoproxy.SourceInfo;
import com.vivo.mobilead.videoproxy.VideoProxyCacheServer;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Description: 二级缓存管理
 */
public class VideoProxyManager {

    private static VideoProxyCacheServer mProxy;

    private static Context mContext;

    private static boolean isInit;

    public static class VideoProxyManagerHolder {
        private static final VideoProxyManager INSTANCE = new VideoProxyManager();

        private VideoProxyManagerHolder() {

        }
    }

    public static VideoProxyManager from() {
        return VideoProxyManagerHolder.INSTANCE;
    }

    /**
     * Picks the cache directory. It uses the external app cache only when storage access is
     * available and PrivacyHelper allows it, and the internal app cache otherwise.
     */
    private static File getFile(Context context) {
        boolean canWriteExternal;
        boolean hasReadWritePermission;
        // Below API 23, permissions are granted at install time, so the runtime check is skipped
        // and both are treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasReadWritePermission = context
                    .checkSelfPermission(StringDecryptor.decrypt(new byte[]{},
                            41)) == PackageManager.PERMISSION_GRANTED
                    && context
                    .checkSelfPermission(StringDecryptor.decrypt(new byte[]{},
                            86)) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasReadWritePermission = true;
        }
        // From Android 11 on, only all-files access decides whether external storage is used
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            canWriteExternal = Environment.isExternalStorageManager();
        } else {
            canWriteExternal = hasReadWritePermission;
        }

        // Even with storage access, external storage is used only if the privacy helper also
        // permits it.
        if (canWriteExternal && PrivacyHelper.from().isVivoServerCanUseWriteExternal()) {
            canWriteExternal = true;
        } else {
            canWriteExternal = false;
        }

        File sourceFile;
        try {
            if (canWriteExternal) {
                sourceFile = new File(context.getExternalCacheDir(), StringDecoder.decode(new byte[]{}, 199));
            } else {
                sourceFile = new File(context.getCacheDir(), StringDecoder.decode(new byte[]{}, 207));
            }
        } catch (Exception e) {
            // Any exception while building the chosen path falls back to a directory under the
            // internal cache.
            sourceFile = new File(context.getCacheDir(), StringDecryptor.decrypt(new byte[]{}, 201));
        }
        return sourceFile;
    }

    public static VideoProxyCacheServer getProxy() {
        if (!isInit) {
            return null;
        }
        return mProxy;
    }

    /**
     * A limit of zero or less leaves the builder's own default in place; for example,
     * maxFilesCount 0 keeps the default file count.
     */
    private static VideoProxyCacheServer newProxy(Context context, int maxFilesCount, int maxCacheSize) {
        VideoProxyCacheServer.Builder builder = new VideoProxyCacheServer.Builder(context).cacheDirectory(getFile(context));
        if (maxFilesCount > 0) {
            builder.maxCacheFilesCount(maxFilesCount);
        }
        if (maxCacheSize > 0) {
            builder.maxCacheSize(maxCacheSize);
        }
        return builder.build();
    }

    /**
     * Returns an empty string before init, so callers must check for it rather than null.
     */
    public String getProxyUrl(String url) {
        if (mProxy == null) {
            return "";
        }
        return mProxy.getProxyUrl(url, true);
    }

    public SourceInfo getVideoSourceInfo(String url) {
        if (mProxy == null) {
            return null;
        }
        return mProxy.getVideoSourceInfo(url);
    }

    /**
     * 初始化，进行缓存配置
     */
    public synchronized void init(Context context, int maxFilesCount, int maxCacheSize) {
        // Only the first call configures the proxy, and limits passed on later calls are ignored.
        // The application context is kept so that an Activity passed in is not retained.
        if (!isInit) {
            isInit = true;
            mContext = context.getApplicationContext();
            mProxy = newProxy(context, maxFilesCount, maxCacheSize);
        }
    }

    /**
     * A null listener makes this a silent no-op, even when the proxy exists.
     */
    public void loadVideo(String url, CacheListener listener) {
        if (mProxy != null && listener != null) {
            mProxy.loadVideo(url, listener);
        }
    }

    public void release() {
        if (mProxy != null) {
            mProxy.release();
        }
    }

    public void shutdown(String url) {
        if (mProxy != null) {
            mProxy.shutdown(url);
        }
    }

    /**
     * Like the other delegating methods, this call is ignored before init.
     */
    public void shutdown() {
        if (mProxy != null) {
            mProxy.shutdown();
        }
    }
}
