/*
 * Static helpers over Android APIs: resource ids looked up in the app's own package, immersive
 * full-screen mode, exact rounded division, screen-size and manifest meta-data checks, and a label
 * for the active network type. Lookup failures are caught and turned into 0 or an empty string
 * rather than thrown.
 */
package app.config.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import java.math.BigDecimal;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class AndroidUtils {

    /**
     * Resolves the name through the Resources of the app's own package. It returns 0 for a null
     * context, when the package can't be found, and when getIdentifier finds no match, since
     * Android never hands out 0 as a real id.
     */
    public static int getResourceId(Context context, String resourceName, String resourceType) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            int resourceId = 0;
            try {
                Resources resources = packageManager.getResourcesForApplication(context.getPackageName());
                resourceId = resources.getIdentifier(resourceName, resourceType, context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return resourceId;
        } else {
            return 0;
        }
    }

    /**
     * Looks up one fixed resource, by the name and type decoded here, through getResourceId, so a
     * missing resource also yields 0.
     */
    public static int getPresetResourceId(Context context) {
        if (context != null) {
            String str = StringDecoder.decode(new byte[]{}, 75);
            String resType = StringDecoder.decode(new byte[]{}, 47);
            return getResourceId(context, str, resType);
        }
        return 0;
    }

    public static void setImmersiveMode(Activity activity) {
        // The immersive-sticky flag exists only from API 19, so on older systems the call leaves
        // the window unchanged.
        if(Build.VERSION.SDK_INT >= 19){
            View decorView = activity.getWindow().getDecorView();
            // Hides the status and navigation bars while laying content out as if they were
            // already hidden, so the layout doesn't shift when a swipe brings them back. Sticky
            // mode hides them again on its own.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static double divide2(double d1, double d2, int i) {
        // Going through Double.toString keeps the short decimal form, so 0.1 becomes exactly 0.1
        // rather than the long binary expansion that new BigDecimal(0.1) would give. NaN or
        // infinite inputs make the constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));

        // i is the number of decimal places, rounded half up. divide2(2, 3, 2) gives 0.67, and
        // divide2(1, 8, 2) gives 0.13 because 0.125 rounds up. A zero d2 makes divide throw
        // ArithmeticException.
        return b1.divide(b2, i, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static boolean isLargeScreen(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        // The mask keeps only the size bits of screenLayout, so large and xlarge screens count
        // while normal, small and undefined ones don't.
        int screenLayout = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * get Meta data string
     */
    public static String getMetaData(Context context, String key) {
        // Starts empty so that a missing key or any exception during the lookup ends as an empty
        // string.
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data at all, metaData is null and the resulting
            // exception is caught below. Non-string values such as numbers or booleans become text
            // through the string concatenation.
            if (appInfo.metaData.get(key) != null)
                result = appInfo.metaData.get(key) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getNetworkType(Context ctx) {
        String network = "";
        if (ctx != null) {
            // getActiveNetworkInfo returns null when no network is active, which the next check
            // handles.
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 40));
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // No active network, or one that isn't connected or connecting, gives an empty string.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                network = "";
            } else if (networkInfo.getTypeName().toLowerCase().equals(StringDecryptor.decrypt2(new byte[]{}, 135))){
                network = StringDecryptor.decrypt2(new byte[]{}, 201);
            } else {
                String fallback = StringDecryptor.decrypt2(new byte[]{}, 37);
                // Any other connected network is labelled by its subtype. Subtypes not listed
                // below, including unknown ones, get the fallback label decoded just above.
                int subType = networkInfo.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        network = StringDecryptor.decrypt2(new byte[]{}, 199);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        network = StringDecryptor.decrypt2(new byte[]{}, 79);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        network = StringDecoder.decode(new byte[]{}, 24);
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        network = StringDecryptor.decrypt2(new byte[]{}, 51);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        network = StringDecryptor.decrypt2(new byte[]{}, 241);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        network = StringDecoder.decode(new byte[]{}, 187);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        network = StringDecryptor.decrypt2(new byte[]{}, 55);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        network = StringDecoder.decode(new byte[]{}, 14);
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        network = StringDecryptor.decrypt2(new byte[]{}, 109);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        network = StringDecryptor.decrypt2(new byte[]{}, 74);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        network = StringDecryptor.decrypt2(new byte[]{}, 207);
                        break;
                    default:
                        network = fallback;
                        break;
                }
            }

        }
        return network;
    }
}
