/*
 * Supplies media data sources that read through a disk cache. Each createDataSource call wraps an
 * upstream source from DefaultDataSourceFactory in a CacheDataSource backed by a SimpleCache. The
 * cache is created lazily on the first call and kept in a static field, so all instances in the
 * process share the directory and size limit chosen at that moment. External storage with a 300 MB
 * LRU limit is used only when the storage checks and a privacy flag allow it. Otherwise the app's
 * private cache directory with a 100 MB limit is used.
 */
package com.vivo.ad.exoextendvideo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.vivo.google.android.exoplayer3.upstream.DataSource;
import com.vivo.google.android.exoplayer3.upstream.DefaultBandwidthMeter;
import com.vivo.google.android.exoplayer3.upstream.DefaultDataSourceFactory;
import com.vivo.google.android.exoplayer3.upstream.DefaultHttpDataSourceFactory;
import com.vivo.google.android.exoplayer3.upstream.FileDataSource;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheDataSink;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheDataSource;
import com.vivo.google.android.exoplayer3.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.vivo.google.android.exoplayer3.upstream.cache.SimpleCache;
import com.vivo.google.android.exoplayer3.util.Util;
import com.vivo.mobilead.util.PrivacyHelper;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class CacheDataSourceFactory implements DataSource.Factory {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; the LRU eviction limit used for the app-private cache
     * directory.
     */
    private static final long MAX_SELF_CACHE_SIZE = 100 * 1024 * 1024L;
    /**
     * 300 * 1024 * 1024 = 314,572,800 bytes; the eviction limit used only when the cache lives on
     * shared external storage.
     */
    private static final long MAX_COMMON_CACHE_SIZE = 300 * 1024 * 1024L;
    /**
     * 3,145,728 bytes = 3 * 1024 * 1024, which is 3 MiB; passed to CacheDataSink as the maximum
     * size of each cache file it writes.
     */
    private static final long MAX_FILE_SIZE = 3145728L;
    private static final String DEFAULT_UA = null;
    private static final String FILE_NAME = null;
    private  final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    /**
     * Static, so the first instance that calls createDataSource decides the cache location for
     * every later instance.
     */
    private static SimpleCache simpleCache;

    public CacheDataSourceFactory(Context context) {
        super();
        this.context = context;
        // The same bandwidth meter is given to both the HTTP factory and the default factory, so
        // their transfers are measured together.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        final String userAgent = Util.getUserAgent(context, StringDecoder.decode(new byte[]{}, 80));
        defaultDatasourceFactory = new DefaultDataSourceFactory(this.context, bandwidthMeter,
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    private SimpleCache getCache() {
        // Below API 23 there are no runtime permissions, so external storage counts as usable.
        // From API 23 on, both permissions must be granted. From API 30 on, that result is
        // overwritten by isExternalStorageManager() alone. The privacy flag is then ANDed in.
        // Example: on API 31 with both permissions granted but without storage-manager access, the
        // result is false, so the private 100 MB cache is used.
        boolean canUseEx = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            canUseEx = true;
        } else {
            canUseEx = context.checkSelfPermission(StringDecryptor.decrypt2(new byte[]{}, 178)) == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 57)) == PackageManager.PERMISSION_GRANTED;
        }

        if (sdkVersion >= Build.VERSION_CODES.R) {
            canUseEx = Environment.isExternalStorageManager();
        }

        canUseEx = canUseEx && PrivacyHelper.from().isVivoServerCanUseWriteExternal();

        File cacheFile;
        LeastRecentlyUsedCacheEvictor evictor;
        // If choosing the external directory throws, the code falls back to the private cache
        // directory with the 100 MB limit.
        try {
            if (canUseEx) {
                cacheFile = new File(Environment.getExternalStorageDirectory(), StringDecryptor.decrypt2(new byte[]{}, 131));
                evictor = new LeastRecentlyUsedCacheEvictor(MAX_COMMON_CACHE_SIZE);
            } else {
                cacheFile = new File(context.getCacheDir(), StringDecoder.decode(new byte[]{}, 82));
                evictor = new LeastRecentlyUsedCacheEvictor(MAX_SELF_CACHE_SIZE);
            }
        } catch (Exception e) {
            cacheFile = new File(context.getCacheDir(), StringDecryptor.decrypt2(new byte[]{}, 160));
            evictor = new LeastRecentlyUsedCacheEvictor(MAX_SELF_CACHE_SIZE);
        }

        return new SimpleCache(cacheFile, evictor);
    }


    @Override
    public DataSource createDataSource() {
        // The first call creates the shared cache; later calls reuse it regardless of any change
        // in permissions.
        if (simpleCache == null) {
            simpleCache = getCache();
        }
        final DataSource.Factory upstreamFactory = defaultDatasourceFactory;
        // Reads go to the cache first and to the upstream source on a miss. Cached files are read
        // through FileDataSource, and new data is written by a sink into the same cache in files
        // of at most 3 MiB. The call uses a flags value of 3 and no event listener.
        return new CacheDataSource(simpleCache, upstreamFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(simpleCache, MAX_FILE_SIZE),
                3, null);
    }
}
