package com.libVigame;

import app.config.loader.Logger;

/** The old ad framework's log calls; they go to the app's Logger. */
public final class VigameLog {
    private VigameLog() {
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
