package com.vivo.ad.video.video;

import android.content.Context;

/** The ending's app card as the portrait end view lays it out: the same card as VideoEndView. */
public class VideoEndViewPortrait extends VideoEndView {
    public VideoEndViewPortrait(Context context) {
        super(context);
    }
}
