/*
 * Static helpers that read screen size, orientation, display cutout data and several device and
 * network identifiers from the Android framework. The methods share no state and need no call
 * order. Service names, permission names and some default strings are produced at runtime by
 * StringDecryptor and StringDecoder. Most identifier readers return an empty string or a default
 * value instead of throwing when an API level, permission or lookup blocks them.
 */
package app.config.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.display.cutout.SafeAreaHelper;

public final class DeviceUtils {

    /**
     * An Activity gives the visible display frame of its decor view, which leaves out areas
     * covered by system windows. Any other Context falls back to the default display's metrics,
     * and to 0 by 0 when no window manager is returned.
     */
    public static ImageSize getScreenSize(final Context context) {
        final ImageSize size = new ImageSize(0, 0);

        if (context instanceof Activity) {
            final Activity activity = ((Activity) context);
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            return new ImageSize(rect.width(), rect.height());
        }

        // The service name is resolved at runtime. The result is cast to WindowManager, so a
        // service of another type would throw ClassCastException here.
        final WindowManager wm = (WindowManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 48));
        if (wm != null) {
            int realWidth = 0, realHeight = 0;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            realWidth = displayMetrics.widthPixels;
            realHeight = displayMetrics.heightPixels;

            return new ImageSize(realWidth, realHeight);
        }

        return size;
    }

    @SuppressLint("HardwareIds")
    public static String getImei(final Context context) {
        String imei = "";
        // Runs only on API 28 and below, and only when the permission is granted. In every other
        // case the empty string is returned.
        if (Build.VERSION.SDK_INT <= 28) {
            if (ContextCompat.checkSelfPermission(context, StringDecryptor.decrypt2(new byte[]{}, 110)) == PackageManager.PERMISSION_GRANTED) {
                try {
                    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 54));
                    if (telephonyManager.getDeviceId() != null) {
                        imei = telephonyManager.getDeviceId();
                    }

                    // On API 26 and above, the value read just before is replaced by getImei, or
                    // by getMeid when getImei is null. Any exception returns whatever imei held at
                    // that point.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (telephonyManager.getDeviceId() != null) {
                            imei = telephonyManager.getDeviceId();
                        }
                    } else {
                        imei = telephonyManager.getImei() != null ? telephonyManager.getImei() : telephonyManager.getMeid();
                    }
                } catch (Exception e) {
                    return imei;
                }
            }
        }
        return imei;
    }

    public static Rect getVisibleSafeArea(final Activity activity) throws IllegalAccessException, InvocationTargetException {
        return SafeAreaHelper.getVisibleSafeArea(activity);
    }

    public static String getMacAddress() {
        // This decoded default is returned when no local address is found, the interface has no
        // hardware address, or formatting throws. All exceptions are swallowed.
        String macAddress = StringDecoder.decode(new byte[]{}, 86);

        try {
            byte[] mac = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuilder buf = new StringBuilder();
            for (int idx = 0; idx < mac.length; idx++) {
                if (idx != 0) {
                    buf.append(':');
                }

                // Masking with 0xFF makes signed bytes positive, and single digits are
                // zero-padded. For example, bytes 0x0A and 0xFF (-1) become "0a" and "ff", which
                // are joined and upper-cased to "0A:FF".
                String s = Integer.toHexString(mac[idx] & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                buf.append(s);
            }
            macAddress = buf.toString();
            macAddress = macAddress.toUpperCase();
        } catch (Exception ignored) {
        }
        return macAddress;
    }

    /**
     * Returns the first address, over all interfaces in enumeration order, that is not loopback
     * and whose host text does not contain the decoded substring. Returns null if no address
     * qualifies or if the interface list cannot be read.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ret = null;
        try {
            Enumeration<NetworkInterface> nienum = NetworkInterface.getNetworkInterfaces();
            while (nienum.hasMoreElements()) {
                NetworkInterface ni = nienum.nextElement();
                Enumeration<InetAddress> kk = ni.getInetAddresses();
                while (kk.hasMoreElements()) {
                    ret = kk.nextElement();
                    if (!ret.isLoopbackAddress() && !ret.getHostAddress().contains(StringDecoder.decode(new byte[]{}, 233))) {
                        break;
                    }

                    // Clearing ret after a rejected address stops the outer check from treating it
                    // as a match.
                    ret = null;
                }

                if (ret != null) {
                    break;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static String getNetworkType(final Context context) {
        // The result depends only on the large-screen check. No connectivity state is read.
        if (AndroidUtils.isLargeScreen(context)) {
            return StringDecoder.decode(new byte[]{}, 110);
        }
        return StringDecryptor.decrypt2(new byte[]{}, 145);
    }

    public static boolean isLandscape(final Context context) {
        try {
            // Reports false both for non-landscape orientations and when the configuration cannot
            // be read.
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasCutout(final Activity activity) throws IllegalAccessException, InvocationTargetException {
        return SafeAreaHelper.hasDisplayCutout(activity);
    }


    @SuppressLint("HardwareIds")
    public static String getSubscriberId(final Context context) {
        // Returns the empty string when the API level is above 28, the permission is missing, the
        // subscriber ID is null, or the lookup throws.
        if (Build.VERSION.SDK_INT <= 28) {
            if (ContextCompat.checkSelfPermission(context, StringDecryptor.decrypt2(new byte[]{}, 8)) == PackageManager.PERMISSION_GRANTED) {

                try {
                    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 87));

                    if (telephonyManager.getSubscriberId() != null)
                        return telephonyManager.getSubscriberId();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(final Context context) {
        // Settings.Secure.getString returns null when the setting is absent, so callers may
        // receive null here.
        return Settings.Secure.getString(context.getContentResolver(), StringDecryptor.decrypt2(new byte[]{}, 13));
    }
}
