/*
 * Stateless helpers about the app, the device and string values. The package lookups turn a
 * missing package or another failure into a fallback (-1 or "") instead of throwing. The methods
 * that read AppContextHolder return a fixed answer while it holds no context. Most methods here
 * need nothing from the others; formatPackageVersion builds on the two version lookups.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.WindowManager;

import com.vivo.unionsdk.AppContextHolder;

import java.security.MessageDigest;

/** Small helpers about the device, the installed apps and value parsing. */
public class Helpers {
    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** This app's version as "name_code". */
    public static String formatPackageVersion(Context context) {
        String pkg = context.getPackageName();
        // For example, version name 1.2.0 and version code 120 give "1.2.0_120".
        return getAppVersionName(context, pkg) + "_" + getAppVersionCode(context, pkg);
    }

    /** Whether the phone is one of the game centre maker's own. */
    public static boolean isVivoMobile() {
        // True if either the manufacturer or the brand matches, ignoring case.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    /** Whether the app is an installed third-party app rather than a system app. */
    public static boolean isThirdApp() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            // While no context has been stored yet, the app counts as third-party.
            return true;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /** Whether this code runs from a plug-in loaded at run time rather than from the app's own classes. */
    public static boolean isDynamicEnv() {
        // Only this class's own loader is checked. An app's normal loader is a PathClassLoader,
        // which is not a DexClassLoader, so this returns false for it.
        return Helpers.class.getClassLoader() instanceof dalvik.system.DexClassLoader;
    }

    public static boolean stringToBoolean(String value, boolean defaultValue) {
        // Only null or empty text falls back to the default. Any other text except "true" (in any
        // case) gives false, so "yes" gives false, not the default.
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }

    public static int stringToInt(String value, int defaultValue) {
        try {
            // Null, "12a" and " 12" all give the default, because parseInt neither trims spaces
            // nor accepts null.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getCurrentProcessNameNew(Context context) {
        // API 28 and later ask the framework directly. Older systems scan the running processes
        // for this pid and fall back to the package name, which is the default name of the main
        // process.
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isFullScreen(Activity activity) {
        // Reads only the window's FLAG_FULLSCREEN. Immersive system-UI modes without that flag
        // count as not full screen.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void openByBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK opens the browser in its own task. If no app handles the address,
            // startActivity throws ActivityNotFoundException, which is logged below and goes no
            // further.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.e("Helpers", "no browser for " + url, e);
        }
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /** SHA-256 of the signing certificate of the APK file at the path, as upper-case hex, or null. */
    public static String getSignatureSha256(String apkPath) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        // Parses an APK file on disk rather than an installed package, and gives null for a file
        // it cannot read.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        try {
            // Only the first signature is hashed. SHA-256 of its certificate bytes gives 32 bytes,
            // printed as 64 upper-case hex characters.
            Signature signature = info.signatures[0];
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
