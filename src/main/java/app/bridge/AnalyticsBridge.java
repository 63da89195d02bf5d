/*
 * Declares the calls each analytics plug-in must answer: Application and Activity lifecycle hooks,
 * setup and debug mode, user sign-in and sign-off, page and custom events, and game calls for
 * levels, purchases, rewards and item use. A plug-in must implement each abstract method, even if
 * the body stays empty.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/** An analytics plug-in (loaded by class name by PluginDispatcher) that takes the app's analytics calls to one statistics SDK. */
public abstract class AnalyticsBridge {
    /**
     * These two mirror Application.attachBaseContext and Application.onCreate; the four Activity
     * hooks below mirror the Activity callbacks with the same names.
     */
    public abstract void applicationAttachBaseContext(Application application);

    public abstract void applicationOnCreate(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    /**
     * Passes on the request code, result code and Intent as the Activity received them; as in
     * Activity.onActivityResult, the Intent may be null.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The boolean result belongs to the plug-in; the shown code gives it no meaning.
     */
    public abstract boolean init(Context context);

    public abstract void setDebugMode(boolean debug);

    public abstract void setFirstLaunchEvent(Context context, List<String> primaryKeyList);

    public abstract void profileSignIn(String userId);

    public abstract void profileSignIn(String provider, String userId);

    public abstract void profileSignOff();

    public abstract void setOpenGLContext(GL10 gl);

    public abstract void onPageStart(String pageName);

    public abstract void onPageEnd(String pageName);

    /**
     * There are three forms of event: the id alone, the id with one label, or the id with a map of
     * attributes; eventValue is the map form with an int value added.
     */
    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    public abstract void event(Context context, String eventId, HashMap<String, String> map);

    public abstract void eventValue(Context context, String eventId, HashMap<String, String> attributes, int value);

    public abstract void setPlayerLevel(int level);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String score);

    public abstract void failLevel(String level, String score);

    public abstract void buy(String item, int number, double price);

    /**
     * bonus and pay each come in two forms, a plain coin amount or an item with number and price,
     * and source is passed on as an int.
     */
    public abstract void bonus(double coin, int source);

    public abstract void bonus(String item, int number, double price, int source);

    public abstract void pay(double coin, double realPay, int source);

    public abstract void pay(double coin, String item, int number, double price, int source);

    public abstract void use(String item, int number, double price);

    // The calls below are optional: a plug-in whose SDK has no such call leaves them empty.
    public void crashUpload(String exception, HashMap<String, Object> dic) {
    }

    /**
     * These bodies are empty, so a call reaches the SDK only if the plug-in overrides the method.
     */
    public void realTimeUpload(String exception, HashMap<String, Object> dic) {
    }

    public void setAccountId(String accountId) {
    }

    public void trackCommonParameter(Map<String, Object> dic) {
    }

    public void trackCustomParameter(String key) {
    }
}
