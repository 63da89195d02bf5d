/*
 * Downloads images over HTTP with OkHttp, shrinks large ones, writes the bytes to an app-private
 * directory and keeps a map from request URL to the file's absolute path in an in-memory LruCache.
 * fetch first checks that map for a decodable file and hands hits to FileLoadTask on a background
 * executor. On a miss it groups listeners for the same URL in pendingCallbacks so one download
 * serves them all. The network callback decodes the body, optionally recompresses it through
 * compressAndStore, and ends in notifySuccess or notifyError. Those post to the main thread, call
 * each queued listener and then drop the URL from pendingCallbacks.
 */
package bitmap.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.base.SingletonBase;
import app.config.executor.BackgroundExecutor;
import app.config.loader.HashUtil;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BitmapLoader extends SingletonBase {

    /**
     * LruCache counts entries here because its default sizeOf is 1, so this caps the map at 500
     * URL-to-path entries, not 500 bytes.
     */
    private static final int MEMORY_CACHE_SIZE = 500;

    /**
     * Keys are request URLs and values are absolute file paths; writeToDisk puts entries only
     * after a successful write, and hasDiskCache, loadFromCache and FileLoadTask read them.
     */
    public LruCache<String, String> memoryCache;
    public OkHttpClient client;
    /**
     * A key being present means a download for that URL is in flight; notifySuccess and
     * notifyError take the key out once its listeners have been called.
     */
    public ConcurrentHashMap<String, CopyOnWriteArraySet<LoadListener>> pendingCallbacks;

    // ---------------------------------------------------------
    // 内部回调接口
    // ---------------------------------------------------------


    public interface LoadListener {
        /**
         * On the network path this receives a private RGB_565 copy posted on the main thread; on
         * the cache path it receives the bitmap decoded from the file.
         */
        void onSuccess(String id, Bitmap bitmap);

        /**
         * Errors from loadFromCache's early check come on the caller's thread, while the others
         * are posted to the main thread.
         */
        void onError(String id, String message);
    }

    // ---------------------------------------------------------
    // 单例获取
    // ---------------------------------------------------------

    public static BitmapLoader shared() {
        return (BitmapLoader) SingletonBase.getInstance(BitmapLoader.class);
    }


    @Deprecated
    public BitmapLoader() {
        // The three fields are set up together here because fetch uses the client, the path map
        // and the listener map on every call.
        this.client = new OkHttpClient();
        this.memoryCache = new LruCache<>(MEMORY_CACHE_SIZE);
        this.pendingCallbacks = new ConcurrentHashMap<>();
        // 创建后未被保存
        new LruCache<>(MEMORY_CACHE_SIZE);
    }

    // ---------------------------------------------------------
    // 核心加载逻辑
    // ---------------------------------------------------------

    public void load(Context context, String url, LoadListener listener) {
        // The flag value is passed on, but the request goes to fetch either way.
        loadWithFlags(context, url, 2, listener);
    }

    /**
     * 竞态条件处理：避免将结果保存到缓存池中 对于相同的一张图片 被重复请求的问题
     *
     * @param context  上下文
     * @param url      请求的url
     * @param listener 回调
     */
    public void fetch(final Context context, final String url, final LoadListener listener) {
        // A hit needs both a recorded path and a file that BitmapFactory can fully decode, so a
        // stale or corrupt file counts as a miss and is downloaded again.
        if (hasDiskCache(url)) {
            //当加载完成后，保存到缓存里到缓存池里的数据都是文件的绝对路径，当某一文件被拿到的时候，判断该文件是否存在
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 143) + url);
            loadFromCache(url, listener);
            return;
        }

        //当有相同的一张图片在被加载 则添加请求事件 就需要等待待加载完成则进行统一处理
        //先进先出
        if (pendingCallbacks.containsKey(url)) {
            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 239), StringDecryptor.decrypt(new byte[]{}, 44) + url);
            CopyOnWriteArraySet<LoadListener> callbacks = pendingCallbacks.get(url);
            if (null == callbacks) {
                callbacks = new CopyOnWriteArraySet<>();
            }
            callbacks.add(listener);
            return;
        }

        Request request;
        try {
            // If the separator is not found, lastIndexOf gives -1 and the +1 makes slashIndex 0,
            // so the branch below is skipped and the URL is used unchanged.
            int slashIndex = url.lastIndexOf(StringDecryptor.decrypt(new byte[]{}, 27)) + 1;
            String fullUrl;

            if (slashIndex > 0) {
                String filename = url.substring(slashIndex);
                if (needsEncoding(filename)) {
                    // Only the last path segment is encoded; URLEncoder turns spaces into '+',
                    // which would be a literal plus inside a path, so they are rewritten to %20.
                    String encodedName = URLEncoder.encode(filename, StringDecoder.decode(new byte[]{}, 54)).replace("+", "%20");
                    fullUrl = url.substring(0, slashIndex) + encodedName;
                } else {
                    fullUrl = url;
                }
            } else {
                fullUrl = url;
            }

            // The encoded URL is used only for the HTTP request, while the original url stays the
            // key for both maps and the listeners.
            request = new Request.Builder().get().url(fullUrl).build();
            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 59), StringDecryptor.decrypt(new byte[]{}, 251) + url);
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 235) + fullUrl);

            //开始请求
            final String finalRequestId = url;

            //当加载某一张图片时，该书创建一个CopyOnWriteArraySet对象用于存储请求回调对象 可能存在多个
            CopyOnWriteArraySet<LoadListener> callbacks = new CopyOnWriteArraySet<>();

            callbacks.add(listener);
            // 将该请求接口与 列表缓存对象 进行绑定 在请求结束回调时，解除绑定
            pendingCallbacks.put(finalRequestId, callbacks);

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network or connection failures reach every listener queued for this URL
                    // through notifyError.
                    notifyError(finalRequestId, StringDecoder.decode(new byte[]{}, 180) + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The whole body is held in memory because it is decoded up to three times
                        // below.
                        byte[] rawData = response.body().bytes();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // maxDimen is used as a pixel budget (262144 pixels, e.g. 512x512), and
                        // targetMaxSize is an 81920-byte size budget.
                        int maxDimen = 256 * 1024;
                        int targetMaxSize = 80 * 1024;

                        // 1. 探测尺寸
                        options.inJustDecodeBounds = true;
                        ByteArrayInputStream baiStream = new ByteArrayInputStream(rawData);
                        BitmapFactory.decodeStream(baiStream, null, options);
                        baiStream.close();

                        // Integer division: a 200000-byte body gives 200000/81920 - 1 = 1, and any
                        // body under 81920 bytes gives -1.
                        int ratioOverload = rawData.length / targetMaxSize - 1;
                        // 计算初始压缩率
                        int sampleSize = calculateInSampleSize(options, -1, maxDimen);
                        options.inSampleSize = sampleSize;
                        if (sampleSize > 1) {
                            ratioOverload = rawData.length / (sampleSize * sampleSize) / targetMaxSize - 1;
                        }

                        Logger.logTrace(StringDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 130) + formatSize(rawData.length));
                        if (ratioOverload > 1) {
                            Logger.logTrace(StringDecoder.decode(new byte[]{}, 50), StringDecoder.decode(new byte[]{}, 251) + options.inSampleSize);
                        }

                        // 2. 解码图片
                        options.inJustDecodeBounds = false;
                        Bitmap sourceBitmap;

                        // The else branch is taken only when no downsampling is needed (sampleSize
                        // 1) and the body is under 81920 bytes; a larger or oversized image is
                        // decoded with the sample size and recompressed.
                        if (sampleSize >= 2 || ratioOverload >= 0) {
                            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
                            sourceBitmap = BitmapFactory.decodeStream(bais, null, options);
                            bais.close();

                            if (sourceBitmap != null) {
                                Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 136), StringDecryptor.decrypt(new byte[]{}, 202));
                                // 压缩并存入磁盘
                                compressAndStore(context, 90, url, sourceBitmap);
                                notifySuccess(url, sourceBitmap);
                                return;
                            }
                        } else {
                            Logger.logTrace(StringDecoder.decode(new byte[]{}, 118), StringDecryptor.decrypt(new byte[]{}, 182));
                            // 尺寸正常直接存盘，尝试解码
                            writeToDisk(context, url, rawData);

                            Logger.logTrace(StringDecoder.decode(new byte[]{}, 191), StringDecryptor.decrypt(new byte[]{}, 169) + memoryCache.get(url));
                            // If the write failed and no path was recorded, new File throws and
                            // the outer catch reports the error.
                            File f = new File(memoryCache.get(url));
                            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 33), f.exists() + StringDecoder.decode(new byte[]{}, 66) + memoryCache.get(url) + StringDecoder.decode(new byte[]{}, 238) + f.getTotalSpace());
                            // 尝试解码本地文件验证
                            if (BitmapFactory.decodeFile(memoryCache.get(url)) == null) {
                                Logger.logTrace(StringDecoder.decode(new byte[]{}, 99), StringDecryptor.decrypt(new byte[]{}, 6));
                                decodeBytes(rawData);
                            }

                            // The raw bytes are decoded at full size for delivery, independent of
                            // the file check above.
                            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
                            sourceBitmap = BitmapFactory.decodeStream(bais);
                            bais.close();
                            if (sourceBitmap != null) {
                                notifySuccess(url, sourceBitmap);
                                return;
                            }

                            // 3. 尝试用 Glide 加载
                            Future<Bitmap> future = Glide.with(context).asBitmap().load(url).submit();
                            Bitmap gBitmap = null;
                            try {
                                gBitmap = future.get();
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }

                            if (gBitmap != null) {
                                notifySuccess(url, gBitmap);
                                return;
                            }
                        }

                        // 4. 如果所有手段都失败（包括 Glide），发送错误
                        // 如果代码执行到这里，说明上面的 if/else 都没有 return，且没有回调成功
                        notifyError(url, StringDecryptor.decrypt(new byte[]{}, 165));

                    } catch (Throwable t) {
                        // 打印堆栈，并确保调用 notifyError
                        t.printStackTrace();
                        // Throwable is caught so that errors such as running out of memory while
                        // decoding still release the waiting listeners.
                        notifyError(url, StringDecryptor.decrypt(new byte[]{}, 172) + t.getMessage());
                    }
                }
            });
        } catch (Throwable throwable) {
            // notifyError does nothing unless the key is in pendingCallbacks, so the listener is
            // registered first if the failure happened before the put above.
            pendingCallbacks.putIfAbsent(url, new CopyOnWriteArraySet<>(Collections.singleton(listener)));
            notifyError(url, StringDecoder.decode(new byte[]{}, 104) + throwable.getMessage());
        }
    }

    /**
     * 将网络数据写入本地磁盘
     */
    public final void writeToDisk(Context context, String urlKey, byte[] data) {
        // Mode 0 is Context.MODE_PRIVATE; getDir returns the app-private directory and creates it
        // if needed.
        File dir = context.getDir(StringDecoder.decode(new byte[]{}, 192), 0);
        // Because the path map lives only in memory, the first write after it becomes empty
        // deletes every file left in this directory.
        ensureDirectory(dir);

        try {
            // Hashing the URL gives a flat file name, so the same URL always overwrites the same
            // file.
            String fileName = HashUtil.digestHex(urlKey);
            File file = new File(dir.getAbsolutePath(), fileName);
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 249), StringDecryptor.decrypt(new byte[]{}, 77) + file.getAbsolutePath());

            FileOutputStream fos = new FileOutputStream(file);

            fos.write(data);
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 157) + formatSize(file.length()));
            fos.flush();
            fos.close();

            // The path is recorded only after write, flush and close succeed; on IOException the
            // map keeps whatever it held before.
            memoryCache.put(urlKey, file.getAbsolutePath());
        } catch (IOException e) {
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 197), StringDecryptor.decrypt(new byte[]{}, 245) + e.getMessage());
        }
    }

    /**
     * 从本地缓存加载并解码
     */
    public final void loadFromCache(final String key, final LoadListener listener) {
        // This error goes straight to the given listener on the caller's thread, without using
        // pendingCallbacks.
        if (memoryCache == null || memoryCache.get(key) == null) {
            listener.onError(key, StringDecoder.decode(new byte[]{}, 230));
            return;
        }
        // The file decode runs on a background thread, and FileLoadTask posts the result back to
        // the main thread.
        BackgroundExecutor.getInstance().execute(new FileLoadTask(this, key, listener));
    }

    // ---------------------------------------------------------
    // 结果回调处理
    // ---------------------------------------------------------

    public final void notifyError(final String key, final String message) {
        // The listener set is read when the runnable runs on the main thread, so listeners that
        // join after this post but before it runs are also told.
        if (pendingCallbacks.containsKey(key)) {
            MainThread.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<LoadListener> requests = pendingCallbacks.get(key);
                    if (requests != null && requests.size() > 0) {
                        for (LoadListener localListener : requests) {
                            localListener.onError(key, message);
                        }
                        // The set is cleared and the key removed, so the next fetch for this URL
                        // starts a new download.
                        requests.clear();
                    }
                    removePending(key);
                }
            });
        }
    }

    /**
     * 通知正常成功回调
     */
    public final void notifySuccess(final String key, final Bitmap bitmap) {
        if (pendingCallbacks.containsKey(key)) {
            MainThread.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<LoadListener> requests = pendingCallbacks.get(key);
                    if (requests != null && requests.size() > 0) {
                        for (LoadListener localListener : requests) {
                            try {
                                // Each listener gets its own mutable RGB_565 copy, so the shared
                                // source can be recycled below without invalidating what the
                                // listeners hold; RGB_565 drops any alpha.
                                Bitmap replica = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (null == replica) {
                                    localListener.onError(key, StringDecryptor.decrypt(new byte[]{}, 211));
                                } else {
                                    localListener.onSuccess(key, replica);
                                }
                            } catch (Exception e) {
                                localListener.onError(key, StringDecoder.decode(new byte[]{}, 36));
                            }
                        }
                        requests.clear();
                        // The source is recycled only after every listener has received its copy.
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    removePending(key);
                }
            });
        }
    }

    public final void removePending(String key) {
        pendingCallbacks.remove(key);
    }

    // ---------------------------------------------------------
    // 辅助工具方法
    // ---------------------------------------------------------


    /**
     * 分段进行压缩
     */
    public final Bitmap compressAndStore(Context context, int quality, String urlKey, Bitmap source) {
        // The method returns the source bitmap, or the downscaled one when the alpha branch had to
        // shrink it.
        Bitmap result = source;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int nextQuality = quality;

            // Bitmaps with alpha are stored as PNG, which is lossless and ignores the quality
            // value, so shrinking them means reducing pixels rather than quality.
            if (source.hasAlpha()) {
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 0));
                source.compress(Bitmap.CompressFormat.PNG, nextQuality, baos);
                if (baos.toByteArray().length > 80 * 1024) {
                    Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 10), StringDecryptor.decrypt(new byte[]{}, 23) + formatSize(baos.toByteArray().length));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
                    // The PNG is re-decoded to about 65536 pixels: e.g. a 512x512 image gives
                    // sqrt(262144/65536) = 2, so it becomes 256x256 in RGB_565.
                    options.inSampleSize = calculateInSampleSize(options, -1, 64 * 1024);
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
                    baos.reset();
                    result.compress(Bitmap.CompressFormat.PNG, nextQuality, baos);
                }

            } else {
                Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 2), StringDecryptor.decrypt(new byte[]{}, 97));
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // The '== 90' clause forces the first pass while baos is still empty; that only
                // works because fetch passes 90. Quality then drops by 5 while the output exceeds
                // 81920 bytes, so the last try is quality 10.
                while ((baos.toByteArray().length > 80 * 1024 && nextQuality > 5) || nextQuality == 90) {
                    baos.reset();
                    source.compress(format, nextQuality, baos);
                    nextQuality -= 5;
                }
            }

            // The smallest encoding reached is written, which also records the path in
            // memoryCache.
            writeToDisk(context, urlKey, baos.toByteArray());
            baos.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int destWidth, int destHeight) {
        // Values up to 8 are rounded up to a power of two and larger ones up to a multiple of 8: 3
        // becomes 4, 9 becomes 16 and 17 becomes 24.
        int rate = computeSampleSize(options, destWidth, destHeight);
        if (rate <= 8) {
            int highest = 1;
            while (highest < rate) {
                highest <<= 1;
            }
            return highest;
        } else {
            return (rate + 7) / 8 * 8;
        }
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        // -1 switches a limit off. For 2000x1500 and 262144 pixels: 3000000/262144 is about 11.44,
        // sqrt is about 3.38, so the lower bound is 4. A failed bounds decode gives 0x0, so 0,
        // which calculateInSampleSize turns into 1.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        // Without a side length the upper bound is 128; otherwise it is the smaller of the two
        // side ratios.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));
        if (upperBound < lowerBound) return lowerBound;
        if (maxNumOfPixels == -1 && minSideLength == -1) return 1;
        else if (minSideLength == -1) return lowerBound;
        else return upperBound;
    }

    public final void ensureDirectory(File diskCacheDir) {
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        } else if (memoryCache.size() == 0) {
            File[] files = diskCacheDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Decodes the bytes at full size; the SoftReference is read back at once, so the caller gets a
     * strong reference or null.
     */
    public static Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // decode
        SoftReference<Bitmap> reference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(bais, null, options));
        Bitmap bitmap = reference.get();
        try {
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static String formatSize(long size) {
        // Thresholds are powers of 1024; e.g. 1536 bytes falls in the second range and is
        // formatted as 1536/1024 = 1.5 followed by that range's suffix.
        DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 96));
        String resultSize;
        if (size == 0) {
            resultSize = StringDecoder.decode(new byte[]{}, 74);
        } else if (size < 1024) {
            resultSize = df.format((double) size) + StringDecoder.decode(new byte[]{}, 136);
        } else if (size < (1024 * 1024)) {
            resultSize = df.format((double) size / 1024) + StringDecoder.decode(new byte[]{}, 47);
        } else if (size < (1024 * 1024 * 1024)) {
            resultSize = df.format((double) size / (1024 * 1024)) + StringDecryptor.decrypt(new byte[]{}, 2);
        } else {
            resultSize = df.format((double) size / (1024 * 1024 * 1024)) + StringDecryptor.decrypt(new byte[]{}, 21);
        }
        return resultSize;
    }


    /*
     * 文件名是否需要 URL 编码
     */
    public boolean needsEncoding(String url) {
        // find() succeeds on a match anywhere in the name, and the pattern is compiled again on
        // each call.
        Pattern compile = Pattern.compile(StringDecoder.decode(new byte[]{}, 218));
        if (compile.matcher(url).find()) {
            return true;
        } else return false;
    }


    public final boolean hasDiskCache(String url) {
        // decodeFile returns null for a missing or undecodable file, so a path that no longer
        // points at a valid image counts as no cache.
        return memoryCache.get(url) != null && BitmapFactory.decodeFile(memoryCache.get(url)) != null;
    }

    public void loadWithFlags(final Context context, final String url, int flags, final LoadListener listener) {
        //  flags 参数目前未使用
        fetch(context, url, listener);
    }
}
