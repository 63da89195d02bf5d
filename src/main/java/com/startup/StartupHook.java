package com.startup;

import app.scheduling.StatsReporter;

/** Runs once when the analytics SDK starts (app.analytics.SdkManager.init): marks the start for the stats engine. */
public final class StartupHook {
    private StartupHook() {
    }

    public static void run() {
        StatsReporter.getInstance().recordFirstLaunch();
        StatsReporter.getInstance().markStart();
    }
}
