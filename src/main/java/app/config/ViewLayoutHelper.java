package app.config;

import android.view.View;

import app.config.loader.Logger;

/** Traces the width an ad's content view gets each time it is laid out. */
public final class ViewLayoutHelper {
    private static final String TAG = "ViewLayoutHelper";

    private ViewLayoutHelper() {
    }

    public static void trackViewWidth(View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.logTrace(TAG, "width " + (right - left));
            }
        });
    }
}
