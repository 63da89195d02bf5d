package app.net.api;

import java.util.ArrayList;
import java.util.List;

/** Collects the app's log lines for upload (NativeLogger.logMessage); the log server is not named in the code, so they wait here. */
public final class LogUploader {
    private static final LogUploader INSTANCE = new LogUploader();

    private final List<String> pending = new ArrayList<>();

    public static LogUploader obtain() {
        return INSTANCE;
    }

    public synchronized void enqueue(String content) {
        pending.add(content);
    }
}
