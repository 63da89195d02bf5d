/*
 * Finds the name of the current process so that isMainProcess can check whether it equals the
 * package name. getProcessName tries three sources in order: a static method reached by
 * reflection, a file read byte by byte, and then ActivityManager's running-process list. It moves
 * to the next source only when the previous one returns an empty string. The sources signal
 * failure with "" rather than null, which is what lets the chain test isEmpty directly.
 */
package app.config.loader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        final String packageName = context.getPackageName();
        final String processName = getProcessName(context);
        // packageName.equals returns false for a null processName before length() is reached.
        return packageName.equals(processName) && processName.length() > 0;
    }

    public static String readProcessNameFromFile() {
        String path = StringDecoder.decode(new byte[]{}, 247);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // Reading stops at end of stream (-1), at a zero byte, or once 256 bytes are stored,
            // so the name ends at a NUL terminator.
            while ((b = inputStream.read()) > 0 && len < 256) {
                buffer[len++] = (byte) b;
            }

            if (len > 0) {
                // The charset name is also produced at run time by StringDecoder.
                path = new String(buffer, 0, len, StringDecoder.decode(new byte[]{}, 80));
            } else {
                path = "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            path = "";
        } finally {
            try {
                // If the FileInputStream constructor threw, inputStream is null, and the resulting
                // exception is caught and printed here.
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    // Tries reflection first, then the file, then the running process list.
    public static String getProcessName(Context context) {
        String name = getProcessNameByReflection(context);
        if (name.isEmpty()) {
            name = readProcessNameFromFile();
            if (name.isEmpty()) {
                name = getProcessNameFromActivityManager(context);
            }
        }
        return name;
    }

    public static String getProcessNameByReflection(Context context) {
        final String className = StringDecoder.decode(new byte[]{}, 175);
        Class<?> targetClass = null;
        try {
            // Passing false loads the class without running its static initializer.
            targetClass = Class.forName(className, false, Application.class.getClassLoader());
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        final String methodName = StringDecoder.decode(new byte[]{}, 76);
        try {
            final Method method = targetClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // invoke(null) works only for a static, no-argument method. A non-String or null
            // result gives "".
            final Object obj = method.invoke(null);

            if (obj instanceof String) {
                return (String) obj;
            } else {
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getProcessNameFromActivityManager(Context context) {
        final int pid = android.os.Process.myPid();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 107));

        final List<ActivityManager.RunningAppProcessInfo> lst = activityManager.getRunningAppProcesses();
        if (lst == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo info : lst) {
            // Matches on pid, and returns "" when no entry has this process's pid.
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return "";
    }
}
