/*
 * Holds one lazily created instance that guards a single initialization of the vivo ad SDK and
 * stores a splash-closed flag. It also offers helpers that turn dp and sp into pixels and that
 * read the screen size.
 */
package com.norneVio.VivoUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;

public class VivoADAPI {
    private static VivoADAPI instance;

    private boolean isSplashClose;
    private boolean inited = false;

    public static VivoADAPI getInstance() {
        if (instance == null) {
            instance = new VivoADAPI();
        }
        return instance;
    }

    public void init(Activity act, String appId) {
        // Calls with a null activity, a null appId or an id shorter than two characters, and any
        // call after the first success, do nothing.
        if (inited || act == null || appId == null || appId.length() < 2)
            return;
        VivoAdManager.getInstance().init(act.getApplication(), appId);
        VOpenLog.setEnableLog(true);// 显示log信息
        inited = true;
    }

    public boolean isSplashClose() {
        return isSplashClose;
    }

    public void setSplashClose(boolean splashClose) {
        isSplashClose = splashClose;
    }

    public boolean isInited() {
        return inited;
    }

    public int dpToPx(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system density with Math.round, e.g. 10 dp at density 2.75 gives 27.5, which
        // rounds to 28.
        return Math.round(dpValue * scale);
    }

    public int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the context's density, and adding 0.5 before truncating rounds half up: 10 × 2.75 +
        // 0.5 = 28.0 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int sp2px(float spValue) {
        // scaledDensity includes the user's font size setting, so the result grows with larger
        // system text.
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }

    // 获取的是屏幕的高度
    public int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    // 获取屏幕的宽度
    public int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

}
