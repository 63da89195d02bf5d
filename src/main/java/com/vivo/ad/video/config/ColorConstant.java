package com.vivo.ad.video.config;

import android.graphics.Color;

/** The video views' colours, given as text. */
public class ColorConstant {
    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
