package app.config;

import ad.core.base.AdItem;
import app.config.loader.Logger;

/** Logs the image loads of native ads. */
public final class ImageStats {
    private ImageStats() {
    }

    public static void reportImageLoad(AdItem item) {
        Logger.logDebug("ImageStats", "native ad loaded: " + item);
    }
}
