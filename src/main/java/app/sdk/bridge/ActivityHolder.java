package app.sdk.bridge;

import android.app.Activity;
import android.content.Intent;

import com.quatetia.panel.DebugPanelActivity;

import java.lang.ref.WeakReference;

/** Holds the game's activity for the parts that open screens over it. */
public final class ActivityHolder {
    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** Opens the debug panel over the game. */
    public void showDebug() {
        Activity current = activity.get();
        if (current != null) {
            current.startActivity(new Intent(current, DebugPanelActivity.class));
        }
    }
}
