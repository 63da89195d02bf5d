package com.vivo.mobilead.util.download.image;

import com.vivo.mobilead.model.ImageRequestInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.download.image.model.ImageLoadLoadListener;

/**
 * Loads an ad's image on a worker thread (from the material cache, else from its url into the
 * cache) and tells the listener on the main thread.
 */
public class VivoImageloader {
    private static final VivoImageloader INSTANCE = new VivoImageloader();

    public static VivoImageloader get() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageLoadLoadListener listener) {
        final ImageRequestCallable callable = new ImageRequestCallable.Builder(url).setImageloadListener(listener).build();
        WorkerThread.runOnExecutor(() -> {
            ImageRequestInfo info = callable.call();
            if (info.adError != null) {
                callable.notifyErrorListener(info.adError);
            } else if (info.bitmap != null) {
                callable.notifyAllListener(info.bitmap);
            } else if (info.gifData != null || info.gifFile != null) {
                callable.notifyAllListener(info.gifData, info.gifFile);
            } else {
                callable.notifyErrorListener(new VivoAdError("image not decoded", 40214));
            }
        });
    }
}
