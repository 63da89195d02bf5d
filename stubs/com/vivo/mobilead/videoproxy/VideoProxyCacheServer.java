// Stand-in for the video cache library that the ad SDK carries (videoproxy, not served): it fetches a video into a cache folder on a worker thread; a fully cached video plays from its file, any other from its own URL (no local proxy).
package com.vivo.mobilead.videoproxy;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * loadVideo skips a URL that is already loading and otherwise queues a fetch on one shared worker
 * thread, tracking it in loads until it ends. The fetch records the source info, streams into a
 * part file named from the URL's hash and length, renames that file into place, and then trims the
 * folder by age, file count and size. shutdown cancels a queued fetch and interrupts a running
 * one.
 */
public class VideoProxyCacheServer {
    private final File cacheDir;
    private final int maxFilesCount;
    private final long maxSize;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, Future<?>> loads = new ConcurrentHashMap<>();
    private final Map<String, SourceInfo> sourceInfos = new ConcurrentHashMap<>();

    VideoProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxFilesCount = builder.maxFilesCount;
        maxSize = builder.maxSize;
    }

    /** The cached file's address once the whole video is there (when allowed), else the video's own address. */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        return allowCachedFileUri && file.exists() ? Uri.fromFile(file).toString() : url;
    }

    public SourceInfo getVideoSourceInfo(String url) {
        return url == null ? null : sourceInfos.get(url);
    }

    public void loadVideo(final String url, final CacheListener listener) {
        if (url == null || loads.containsKey(url)) {
            return;
        }
        loads.put(url, worker.submit(() -> {
            try {
                fetch(url, listener);
            } catch (Exception e) {
                cacheFile(url + ".download").delete();
            } finally {
                loads.remove(url);
            }
        }));
    }

    private void fetch(String url, CacheListener listener) throws Exception {
        File file = cacheFile(url);
        if (file.exists()) {
            listener.onCacheAvailable(file, url, 100);
            return;
        }
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        long length = conn.getContentLengthLong();
        SourceInfo info = new SourceInfo(url, length, conn.getContentType(), System.currentTimeMillis() - start);
        sourceInfos.put(url, info);
        listener.onSourceInfo(info);
        File part = cacheFile(url + ".download");
        cacheDir.mkdirs();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                out.write(buf, 0, n);
                done += n;
                int percent = length > 0 ? (int) (done * 99 / length) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onCacheAvailable(part, url, percent);
                }
            }
        }
        if (!part.renameTo(file)) {
            throw new java.io.IOException("cannot keep " + file);
        }
        listener.onCacheAvailable(file, url, 100);
        trim();
    }

    /** Drops the oldest cached videos past the file count or the size the builder set. */
    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            if (i >= maxFilesCount || total > maxSize) {
                files[i].delete();
            }
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length()
                + (url.endsWith(".download") ? ".download" : ""));
    }

    public void shutdown(String url) {
        Future<?> load = url == null ? null : loads.remove(url);
        if (load != null) {
            load.cancel(true);
        }
    }

    public void shutdown() {
        for (String url : loads.keySet()) {
            shutdown(url);
        }
    }

    public void release() {
        shutdown();
        sourceInfos.clear();
    }

    public static class Builder {
        private File cacheDir;
        private int maxFilesCount = Integer.MAX_VALUE;
        private long maxSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxFilesCount = count;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxSize = bytes;
            return this;
        }

        public VideoProxyCacheServer build() {
            return new VideoProxyCacheServer(this);
        }
    }
}
