package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;

/** A splash image whose size is not the screen's: shown whole (fit) or cropped to fill. */
public class SplashImageView extends ADImageView {

    public SplashImageView(Context context) {
        super(context);
    }

    public void render(Bitmap bitmap, boolean fit) {
        setScaleType(fit ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
        setImageBitmap(bitmap);
    }
}
