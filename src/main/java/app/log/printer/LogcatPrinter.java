/*
 * Writes log lines to Android logcat under a prefixed tag, after a filter step. Tags registered
 * through addFilterTags are kept in a static map that is shared by every instance. When the global
 * tag is loggable at the given priority, the message is prefixed with the calling class, method
 * and line, taken from the current stack; otherwise the message is written as given.
 */
package app.log.printer;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LogcatPrinter implements LogPrinter {
    /**
     * Only whether a key is present is checked, and every stored value is an empty string.
     */
    public static HashMap<String, String> filterTags = new HashMap<>();
    public boolean enabled = true;
    public String tagPrefix = StringDecryptor.decrypt(new byte[]{}, 187);
    public String globalTag = StringDecoder.decode(new byte[]{}, 206);

    public static void addFilterTags(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                filterTags.put(tags.get(i), "");
            }
        }
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Up to API 25, Log.isLoggable throws for tags longer than 23 characters, so a long tag is
        // replaced by a fixed decoded one. The check counts bytes rather than characters.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && tag.getBytes().length > 23) {
            tag = StringDecryptor.decrypt(new byte[]{}, 116);
        }

        // 是否打印所有日志
        boolean loggable = Log.isLoggable(globalTag, priority);
        boolean loggableTag = Log.isLoggable(tag, priority);

        // A line is dropped only when the tag is not in the filter map, the printer is disabled,
        // and neither the global tag nor this tag is loggable. Any one of these being false lets
        // the line through.
        if (filterTags != null && !filterTags.containsKey(tag) && !enabled && !loggable && !loggableTag) {
            return;
        }

        // Prefix the message with the caller's class, method and line
        if (loggable) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();

            // The reported frame is at a fixed depth in the stack, so adding or removing a call
            // between the logging code and this method changes which frame is named.
            StackTraceElement traceElement = traceElements[5];
            String className = traceElement.getClassName();
            String methodName = traceElement.getMethodName();
            int line = traceElement.getLineNumber();

            String requiredMsg;
            int topIndex = className.lastIndexOf(StringDecoder.decode(new byte[]{}, 199));
            // If the separator is absent, lastIndexOf returns -1 and the whole class name is kept.
            className = className.substring(topIndex + 1);
            requiredMsg = className + StringDecryptor.decrypt(new byte[]{}, 189) + methodName + StringDecoder.decode(new byte[]{}, 36) + line + StringDecoder.decode(new byte[]{}, 254) + msg;

            tag = tagPrefix + tag;

            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, requiredMsg, tr);
                    break;
                case Log.DEBUG:
                    Log.d(tag, requiredMsg, tr);
                    break;

                case Log.INFO:
                    Log.i(tag, requiredMsg, tr);
                    break;

                case Log.WARN:
                    Log.w(tag, requiredMsg, tr);
                    break;

                case Log.ERROR:
                    Log.e(tag, requiredMsg, tr);
                    break;

                // Unknown priorities fall back to info level and do not log the throwable.
                default:
                    Log.i(tag, requiredMsg);
                    break;
            }
        } else {
            tag = tagPrefix + tag;

            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, msg, tr);
                    break;

                case Log.DEBUG:
                    Log.d(tag, msg, tr);
                    break;

                case Log.INFO:
                    Log.i(tag, msg, tr);
                    break;

                case Log.WARN:
                    Log.w(tag, msg, tr);
                    break;

                case Log.ERROR:
                    Log.e(tag, msg, tr);
                    break;

                default:
                    Log.i(tag, msg);
                    break;
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
