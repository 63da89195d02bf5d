/*
 * Fetches one image for a URL and reports the outcome to listeners on the UI thread. A Builder
 * holds the URL and an optional first listener, and more can join through addListener. call()
 * downloads through AdHttpExecutor unless MaterialHelper already has the material, then reads it
 * back from MaterialHelper, or returns an ImageRequestInfo carrying only an error. call() never
 * invokes the notify methods itself.
 */
package com.vivo.mobilead.util.download.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.ImageRequestInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ImageRequest;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.download.image.model.ImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ImageRequestCallable implements Callable<ImageRequestInfo> {
    private static final int MARK_LOGO_MAX_RETRY_TIMES = 1;
    private static final String TAG = null;
    public List<ImageLoadLoadListener> listeners;
    public Builder builder;

    public ImageRequestCallable(Builder builder) {
        this.builder = builder;
        // A Vector, so single add and clear calls are synchronized; the builder's listener, if
        // set, is the first entry.
        listeners = new Vector<>();
        if (builder.imageloadListener != null) {
            listeners.add(builder.imageloadListener);
        }
    }

    private void runOnUiThread(SafeRunnable runnable) {
        MainHandlerManager.getInstance().runOnUIThread(runnable);
    }

    public void addListener(ImageLoadLoadListener listener) {
        listeners.add(listener);
    }

    /**
     * Posts onSuccess to each non-null listener, then clears the list so no listener is notified
     * twice. Each queued runnable keeps its own listener reference, so clearing does not cancel
     * it. If posting throws, the error is logged and the list stays uncleared.
     */
    public void notifyAllListener(Bitmap bitmap) {
        try {
            for (final ImageLoadLoadListener listener : listeners) {
                if (listener != null) {
                    runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            listener.onSuccess(builder.imageUrl, bitmap);
                        }
                    });
                }
            }
            listeners.clear();
        } catch (Exception e) {
            VADLog.e(StringDecryptor.decrypt(new byte[]{}, 130), e.getMessage());
        }
    }
    /**
     * Same post-then-clear pattern, but with no catch, so an exception while posting propagates
     * and leaves the listeners in place.
     */
    public void notifyErrorListener(final VivoAdError dataLoadError) {
        for (final ImageLoadLoadListener listener : listeners) {
            if (listener != null) {
                runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        listener.onFail(dataLoadError);
                    }
                });
            }
        }
        listeners.clear();
    }
    @Override
    public ImageRequestInfo call() {
        String path = builder.imageUrl;
        // Only a non-empty path ending in a fixed suffix takes the gif branch; a null or empty
        // path falls to the bitmap read.
        boolean gifImg = !TextUtils.isEmpty(path) && path.endsWith(StringDecoder.decrypt(new byte[]{}, 185));

        boolean isMaterialDownload = MaterialHelper.from().isMaterialDownload(path);
        ImageRequestInfo info = new ImageRequestInfo();
        // Already-downloaded material skips the network entirely.
        if (!isMaterialDownload) {
            ImageRequest request = new ImageRequest(path, null);
            AdHttpExecutor executor = new AdHttpExecutor(request);
            try {
                Object obj = executor.doRequest(MARK_LOGO_MAX_RETRY_TIMES);
                if (obj instanceof ImageRequest.ImageData) {
                    // Only an ImageData result with mResult false counts as failure; any other
                    // returned object falls through to the read step.
                    if (!((ImageRequest.ImageData) obj).mResult) {
                        info.adError = new VivoAdError(StringDecryptor.decrypt(new byte[]{}, 64), 40214);
                        return info;
                    }
                }
            } catch (DataLoadError error) {
                VADLog.e(StringDecryptor.decrypt(new byte[]{}, 32),
                        StringDecoder.decrypt(new byte[]{}, 217) + error.getMessage());
                // Both failure paths use code 40214 and set only adError, leaving bitmap, gifFile
                // and gifData empty.
                info.adError = new VivoAdError(StringDecryptor.decrypt(new byte[]{}, 23), 40214);
                return info;
            }
        }
        if (!gifImg) {
            info.bitmap = MaterialHelper.from().getBitmap(path);
        } else {
            // At API 28 and above the suffix-matched image comes back as a File, below that as
            // bytes, so exactly one of the two fields is filled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.gifFile = MaterialHelper.from().getFile(path);
            } else {
                info.gifData = MaterialHelper.from().getBytes(path);
            }
        }
        return info;
    }

    /**
     * Passes both bytes and file because call() fills only one of them, depending on the API
     * level.
     */
    public void notifyAllListener(final byte[] gifData, final File file) {
        try {
            for (final ImageLoadLoadListener listener : listeners) {
                if (listener != null) {
                    runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            listener.onSuccess(builder.imageUrl, gifData, file);
                        }
                    });
                }
            }
            listeners.clear();

        } catch (Exception e) {
            VADLog.e(StringDecoder.decrypt(new byte[]{}, 234), e.getMessage());
        }
    }

    /**
     * The listener set here becomes the first entry of the callable's list when build() runs.
     */
    public static class Builder {
        @NonNull
        private String imageUrl;
        private ImageLoadLoadListener imageloadListener;

        public Builder(String imageUrl) {
            this.setImageUrl(imageUrl);

        }

        public ImageRequestCallable build() {
            return new ImageRequestCallable(this);
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImageloadListener(ImageLoadLoadListener imageloadListener) {
            this.imageloadListener = imageloadListener;
            return this;
        }
    }
}
