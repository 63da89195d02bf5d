/*
 * The contract for any sink that accepts a priority, tag, message and optional throwable.
 */
package app.log.printer;

public interface LogPrinter {
    void println(int priority, String tag, String msg, Throwable tr);
}
