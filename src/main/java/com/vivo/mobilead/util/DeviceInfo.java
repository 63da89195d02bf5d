/*
 * Static lookups for the device and the app. Methods without a Context read the SDK-wide context
 * held by VivoAdHelper and fall back to empty values when it is null: a blank DisplayMetrics gives
 * zero sizes, the package name is "", and PackageUtil gives 0 or "". Methods that take a Context
 * use it directly and expect it to be non-null. The free-form check compares the activity's decor
 * view with the device sizes from metrics().
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import com.vivo.mobilead.manager.VivoAdHelper;

/**
 * The device's and the app's facts that the SDK's requests and views use: screen size and
 * density, system version, battery, brightness, window mode, a view's place on screen, and the
 * app's package and versions.
 */
public class DeviceInfo {

    private static Context context() {
        return VivoAdHelper.from().getContext();
    }

    private static DisplayMetrics metrics() {
        Context c = context();
        // A new DisplayMetrics has every field at zero, so sizes, density and dpi read 0 when no
        // context is held.
        return c == null ? new DisplayMetrics() : c.getResources().getDisplayMetrics();
    }

    public static int getDeviceWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth() {
        return getDeviceWidth();
    }

    public static int getDeviceHeight() {
        return metrics().heightPixels;
    }

    public static float getDeviceDensity() {
        return metrics().density;
    }

    public static int getPPI() {
        return metrics().densityDpi;
    }

    public static String getPkgName() {
        Context c = context();
        return c == null ? "" : c.getPackageName();
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** The battery level in percent, "" when unknown. */
    public static String getBattery(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing to anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled to percent, e.g. level 45 at scale 50 gives 90; a missing extra (-1)
        // or a scale of 0 gives "" and avoids dividing by zero.
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }

    public static int getScreenBrightness(Context context) {
        // -1 when the brightness setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the activity runs in a free-form (floating) window rather than full screen. */
    public static boolean isWindowModeFreeForm(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A decor width of 0 means not laid out yet and counts as not free-form; otherwise both
        // sides must be smaller than the screen, e.g. on 1080x2400 a 700x1200 decor gives true and
        // a 1080x2200 decor gives false.
        return decor.getWidth() > 0 && (decor.getWidth() < getDeviceWidth() && decor.getHeight() < getDeviceHeight());
    }

    public static int[] getLeftTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] getRightBottom(View view) {
        int[] location = getLeftTop(view);
        // Right and bottom are left and top plus the view's size, e.g. a 300x50 view at (100,200)
        // gives (400,250).
        return new int[]{location[0] + view.getWidth(), location[1] + view.getHeight()};
    }

    /** The app's own package: its install and update times and its version. */
    public static class PackageUtil {
        private static PackageInfo info() {
            Context c = context();
            try {
                // Any lookup failure becomes null, so the getters below return their defaults
                // instead of throwing.
                return c == null ? null : c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }

        public static long getFirstInstallTime() {
            PackageInfo info = info();
            return info == null ? 0 : info.firstInstallTime;
        }

        public static long getLastUpdateTime() {
            PackageInfo info = info();
            return info == null ? 0 : info.lastUpdateTime;
        }

        public static int getVerCode() {
            PackageInfo info = info();
            return info == null ? 0 : info.versionCode;
        }

        public static String getVerName() {
            PackageInfo info = info();
            return info == null ? "" : info.versionName;
        }
    }
}
