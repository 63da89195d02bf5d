/*
 * The single point through which log lines reach an optional custom LogPrinter and a built-in
 * LogcatPrinter. getInstance creates the shared instance once, using double-checked locking on the
 * volatile field. println sends each message unchanged to the custom printer. It then splits long
 * non-empty messages into chunks for logcat.
 */
package app.log.printer;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LogManager {
    public volatile static LogManager instance;
    public LogPrinter printer;
    public LogcatPrinter logcatPrinter;
    public static ReentrantLock lock = new ReentrantLock();

    public LogManager() {
        logcatPrinter = new LogcatPrinter();
    }

    public static LogManager getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new LogManager();
            }

            lock.unlock();
        }

        return instance;
    }

    public void addTags(List<String> tags) {
        LogcatPrinter.addFilterTags(tags);
    }

    public void setLogcatEnabled(boolean enabled) {
        if (logcatPrinter != null) {
            logcatPrinter.setEnabled(enabled);
        }
    }

    public void println(int priority, String tag, String msg, Throwable tr) {
        if (printer != null) {
            printer.println(priority, tag, msg, tr);
        }

        // Messages under 3000 characters are sent in one call; longer ones are split into
        // 3000-character pieces, and the last piece takes everything left. For 7000 characters,
        // numOfLog is 2, so the chunks are 0 to 3000 and 3000 to 7000.
        final int MAX_LOG = 3000;
        if (logcatPrinter != null) {
            // Null or empty messages stop here, after the custom printer has already received
            // them.
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            int numOfLog = msg.length() / MAX_LOG;
            if (numOfLog >= 1) {
                String m;
                for (int i = 0; i < numOfLog; i++) {
                    if (i == numOfLog - 1) {
                        m = msg.substring(i * MAX_LOG);
                        logcatPrinter.println(priority, tag, m, tr);
                    } else {
                        m = msg.substring(i * MAX_LOG,  (i + 1)* MAX_LOG);
                        logcatPrinter.println(priority, tag, m, tr);
                    }
                }
            } else {
                logcatPrinter.println(priority, tag, msg, tr);
            }
        }
    }
}
