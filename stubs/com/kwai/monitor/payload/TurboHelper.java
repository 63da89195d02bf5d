package com.kwai.monitor.payload;

import android.content.Context;

/** Stand-in for Kuaishou's attribution SDK (not in the tree, not served): the app was not packaged by Kuaishou, so no channel. */
public final class TurboHelper {
    private TurboHelper() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
