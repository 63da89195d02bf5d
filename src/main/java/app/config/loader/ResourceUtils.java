package app.config.loader;

import android.content.Context;

/** Sizes from the system's resources. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The status bar's height in pixels; 0 when the system has none. */
    public static int getDimenPixelSize(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
