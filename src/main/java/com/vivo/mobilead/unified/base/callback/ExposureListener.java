package com.vivo.mobilead.unified.base.callback;

/**
 * Hears that an ad's view came into sight.
 */
public interface ExposureListener {
    void onExposure();
}
