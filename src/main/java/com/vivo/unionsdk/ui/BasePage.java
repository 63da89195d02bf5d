package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Window;

import java.util.Map;

/** A page of the SDK shown inside SdkHostActivity; the activity hands it its lifecycle. */
public class BasePage {
    protected final Activity activity;
    protected final Map<String, String> params;

    public BasePage(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    public void onCreate() {
        int orientation = getOrientation();
        if (orientation == 1) {
            enforcePortrait();
        } else if (orientation == 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Whether the page took the back key; if not, the activity finishes. */
    public boolean onBackPressed() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** 0: as the game, 1: portrait, 2: landscape. */
    public int getOrientation() {
        return 0;
    }

    public void enforcePortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    public Context getHostContext() {
        return activity;
    }

    public void finish() {
        activity.finish();
    }

    /** Closes the page (and the activity that shows it). */
    public void close() {
        finish();
    }
}
