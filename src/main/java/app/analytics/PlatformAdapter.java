/*
 * Defines the contract for an analytics platform backend: a boolean init, per-Activity lifecycle
 * callbacks, event reports with no value, a string value or a map, and two payment reports.
 * trackEvent is the only method with a body, and it does nothing, so subclasses override it only
 * when they need it.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class PlatformAdapter {

    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String value);

    public void trackEvent(Context context, String category, HashMap<String, String> data) {
        // Empty in base class
    }


    public abstract void event(Context context, String eventId, HashMap<String, String> data);


    public abstract void pay(double fee, double price, int count);

    public abstract void pay(double fee, String orderId, int payWay, double price, int count);
}
