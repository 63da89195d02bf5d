package com.libVigame;

import android.app.Activity;
import android.content.res.Configuration;

import analytics.report.SdkCore;

/** The old ad framework's hold on the game: the game's activity and the way its screen stands. */
public final class VigameLoader {
    /** The game's activity, over which the old ad agents show their ads. */
    public static Activity mActivity;

    private VigameLoader() {
    }

    public static boolean isScreenPortrait() {
        return SdkCore.getSdk().getContext().getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
