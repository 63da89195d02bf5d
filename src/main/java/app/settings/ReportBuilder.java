package app.settings;

import app.config.loader.Logger;

/** Marks in the log that a full-screen ad opened and its report starts. */
public final class ReportBuilder {
    private ReportBuilder() {
    }

    public static void prepare() {
        Logger.logDebug("ReportBuilder", "full-screen ad opened");
    }
}
