/*
 * Sends each log call to LogManager.println with an android.util.Log priority of VERBOSE, DEBUG,
 * INFO, WARN or ERROR. The short names (d, i, w, e) and long names (debug, info, warn, error) are
 * aliases that end in these same calls.
 */
package app.config.loader;

import android.util.Log;

import app.log.printer.LogManager;

/** The app's log calls; each goes to LogManager with its priority. */
public final class Logger {
    private Logger() {
    }

    public static void logTrace(String tag, String msg) {
        // Every level except ERROR passes null as the throwable.
        LogManager.getInstance().println(Log.VERBOSE, tag, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        LogManager.getInstance().println(Log.DEBUG, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        LogManager.getInstance().println(Log.INFO, tag, msg, null);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        LogManager.getInstance().println(Log.ERROR, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    /**
     * WARN has no logX method; w is the base method and warn calls it.
     */
    public static void w(String tag, String msg) {
        LogManager.getInstance().println(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logException(tag, msg, tr);
    }

    /**
     * Logs at ERROR with a null throwable, so it reaches the same call as logException.
     */
    public static void error(String tag, String msg) {
        logException(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        logException(tag, msg, tr);
    }
}
