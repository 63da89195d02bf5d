package com.vivo.mobilead.util.download.image.model;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

/**
 * Hears the end of an image load: a picture, a GIF (its bytes, or its file from Android 9 on),
 * or the failure.
 */
public interface ImageLoadLoadListener {
    void onSuccess(String url, Bitmap bitmap);

    void onSuccess(String url, byte[] gifData, File gifFile);

    void onFail(VivoAdError error);
}
