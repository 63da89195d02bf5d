/*
 * Null-tolerant static helpers for hiding or detaching a view and for reading an activity's
 * current orientation; the class cannot be instantiated.
 */
package app.sdk.base.common.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/** Small view helpers of the ad screens. */
public final class AdViewUtil {
    private AdViewUtil() {
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void removeFromParent(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left untouched.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * A square or undefined orientation makes both this and isLandscape return false.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
