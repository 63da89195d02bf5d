package com.vivo.mobilead.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.BaseAdWrap;

/**
 * Small jobs of the SDK's wraps and screens: whether a text holds Chinese characters, the
 * process an activity runs in, and the orientation the ad request asks for.
 */
public class Utils {

    public static boolean checkCnString(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }

    public static String getProcessName(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return activity.getPackageName();
    }

    /** 1 portrait, 2 landscape: the app's current orientation. */
    public static int getRequestOrientation() {
        Context context = VivoAdHelper.from().getContext();
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /** Destroys the wraps of a union request but the one of the network that won (none if null). */
    public static void destroyNewUnusedWraps(Integer winner, SparseArray<? extends BaseAdWrap> wraps) {
        for (int i = 0; i < wraps.size(); i++) {
            BaseAdWrap wrap = wraps.valueAt(i);
            if (wrap != null && (winner == null || wraps.keyAt(i) != winner)) {
                wrap.destroy();
            }
        }
    }
}
