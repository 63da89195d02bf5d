package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

/** Stand-in for ByteDance's channel reader (not in the tree, not served): the app was not packaged by ByteDance, so no channel. */
public final class HumeSDK {
    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
