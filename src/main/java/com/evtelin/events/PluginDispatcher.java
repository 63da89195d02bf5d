/*
 * Loads analytics plugins named in asset configuration and fans every analytics call out to them.
 * When the application attaches its base context, a key read from shared preferences selects
 * config entries from the assets. Each entry is parsed as XML, and the first element of a given
 * tag supplies a class name. Each class that implements AnalyticsBridge is instantiated and kept
 * in the plugins list, and each public method then forwards to the plugins in list order. Event
 * and level methods also report through reportKeyBehavior to SdkManager, whose availability is
 * probed once and cached in engineState.
 */
package com.evtelin.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.analytics.SdkManager;
import app.bridge.AnalyticsBridge;
import app.base.SingletonBase;
import app.config.loader.AppTimeTracker;
import app.config.loader.AssetConfigLoader;
import app.config.loader.KvStore;
import app.prefs.bridge.PrefsBridge;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import gamesdk.core.base.common.services.analytics.AnalyticsService;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/* Dispatches analytics calls to all loaded plugins */
public class PluginDispatcher extends SingletonBase implements AnalyticsService
{
    /**
     * Filled only by loadPlugin, in the order the class names were first seen; duplicates are
     * removed only within a single loadPlugins call, so calling applicationAttachBaseContext again
     * appends further instances.
     */
    private final List<AnalyticsBridge> plugins = new ArrayList<>();
    /**
     * Makes init run once per instance; it is set before the plugins are initialised, so a plugin
     * throwing from init still leaves later init calls returning early.
     */
    private boolean initialized = false;
    /**
     * Three states: -1 means SdkManager has not been probed, 0 means the probe failed, and 1 means
     * key behaviour events may be forwarded.
     */
    private int engineState = -1;

    private void loadPlugins(Context context) {
        List<String> classes = new ArrayList<>();
	    // A read or parse failure in any entry ends the loop for all later entries, but class
	    // names gathered before the failure are still loaded below.
	    try {
            List<String> jsons = AssetConfigLoader.loadEntries
                    (context, PrefsBridge.getShared().fetch
							(StringDecryptor.decrypt2(new byte[]{}, 81)));
            // With nothing configured, no plugin is loaded and every forwarding method in this
            // class does nothing.
            if (jsons == null || jsons.size() == 0)
                return;
            for (String json : jsons) {
                DocumentBuilder builder =
                        DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // The text is turned into bytes with the platform default charset and parsed as an
                // XML document.
                Element root = builder.parse(new ByteArrayInputStream(json.getBytes())).getDocumentElement();
                if (root != null) {
					// Only the first matching element counts; item(0) yields null when the tag is
					// absent, and that entry is then skipped.
					Element classElem = (Element) root.getElementsByTagName
							(StringDecryptor.decrypt2(new byte[]{}, 81)).item(0);
                    if (classElem != null) {
                        // Keeps first-seen order while dropping repeats, so entries naming A, B, A
                        // give the list [A, B].
                        if (!classes.contains(classElem.getTextContent()))
                            classes.add(classElem.getTextContent());
                    }
                }
            }
        }
        catch (IOException e) { e.printStackTrace(); }
        catch (ParserConfigurationException e) { e.printStackTrace(); }
        catch (SAXException e) { e.printStackTrace(); }

        for (String className : classes)
            loadPlugin(className, context);
    }

    /**
     * Resolves the name through this class's own class loader and instantiates it with its
     * no-argument constructor. Any exception, such as an unknown class or a missing or throwing
     * constructor, is swallowed, so a bad name simply yields no plugin.
     */
    private void loadPlugin(String className, Context context) {
        try {
            if (className == null)
                return;
            ClassLoader loader = getClass().getClassLoader();
            Class<?> superClassInterface = AnalyticsBridge.class;
            Class<?> classInterface = loader.loadClass(className);
            // A class that does not implement AnalyticsBridge is ignored without any notice.
            if (superClassInterface.isAssignableFrom(classInterface)) {
                Object plugin = classInterface.newInstance();
                plugins.add((AnalyticsBridge) plugin);
            }
        }
        catch (Exception e) { }
    }

    public static PluginDispatcher getInstance() {
        return (PluginDispatcher)SingletonBase.getInstance
				(PluginDispatcher.class);
    }
    
    /**
     * The first call sets the state to 0 before probing, so any Throwable from
     * SdkManager.getInstance(), Errors included, leaves it at 0. Later calls then skip the report
     * and never probe again.
     */
    public void reportKeyBehavior (String event, HashMap<String, String> dic) {
    	if (engineState == -1) {
    		engineState = 0; 
        	try {
				SdkManager.getInstance();
        		engineState = 1;
        	}
        	catch (Throwable e) {
        		e.printStackTrace();
        	}
        }
        // Exceptions from keyBehaviorEvent are not caught here and reach the caller.
        if (engineState == 1)
            SdkManager.getInstance().keyBehaviorEvent(event, dic);
    }

    /**
     * Like most forwarders here, this has no try block: a plugin that throws stops the remaining
     * plugins and the exception reaches the caller.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AnalyticsBridge plugin : plugins)
            plugin.onActivityResult(activity, requestCode, resultCode, data);
    }
    
    public void activityOnCreate(Activity activity) {
        for (AnalyticsBridge plugin : plugins)
            plugin.onCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsBridge plugin : plugins)
            plugin.onDestroy(activity);
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsBridge plugin : plugins)
            plugin.onPause(activity);
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsBridge plugin : plugins)
            plugin.onResume(activity);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        // Plugins are loaded here, with the application as context, so this must be the first
        // callback; until it runs the list is empty.
        loadPlugins(application);
        for (AnalyticsBridge plugin : plugins)
            plugin.applicationAttachBaseContext(application);
    }

    public void applicationOnCreate(Application application) {
        for (AnalyticsBridge plugin : plugins)
            plugin.applicationOnCreate(application);
    }

    public void bonus(double amount, int reason) {
        for (AnalyticsBridge plugin : plugins)
            plugin.bonus(amount, reason);
    }

    public void bonus(String item, int quantity, double amount, int reason) {
        for (AnalyticsBridge plugin : plugins)
            plugin.bonus(item, quantity, amount, reason);
    }

    public void buy(String item, int quantity, double amount) {
        for (AnalyticsBridge plugin : plugins)
            plugin.buy(item, quantity, amount);
    }

    public void crashUpload(String exception, HashMap<String, Object> dic) {
        // The try wraps the whole loop, so a throwing plugin does not reach the caller, but the
        // plugins after it are skipped.
        try {
            for (AnalyticsBridge plugin : plugins)
                plugin.crashUpload(exception, dic);
        }
        catch (Throwable e) { e.printStackTrace(); }
    }

    /**
     * A null or empty name, or one without the decrypted prefix, goes straight to the plugins and
     * is reported with no parameters. A prefixed name instead gains elapsed-time parameters and
     * goes through the map overload.
     */
    public void event(Context context, String name) {
        if (TextUtils.isEmpty(name) ||
                !name.startsWith(StringDecryptor.decrypt2
                        (new byte[]{}, 249))) {
            for (AnalyticsBridge plugin : plugins)
                plugin.event(context, name);
            reportKeyBehavior(name, (HashMap<String, String>)null);
        }
        else {
            HashMap<String, String> dic = new HashMap<>();
            int value = AppTimeTracker.sharedInstance().getElapsedSeconds();
            // The time is capped: at 75 seconds the map gets "40" under one key plus a fixed extra
            // pair, while at 12 seconds it gets "12" under a different key.
            if (value > 40) {
                dic.put(StringDecoder.decode
                                (new byte[]{}, 253), "" + 40);
                dic.put(StringDecryptor.decrypt2
                                (new byte[]{}, 57),
                        StringDecryptor.decrypt2
                                (new byte[]{}, 8));
            }
            else {
                dic.put(StringDecoder.decode
                                (new byte[]{}, 206), "" + value);
            }
            // Added in both branches with the uncapped value, so 75 seconds also adds "75" here.
            dic.put(StringDecoder.decode
                            (new byte[]{}, 241), "" + value);
            event(context, name, dic);
        }
    }

    public void event(Context context, String name, String data) {
        // Null data falls back to the name-only overload, which may add timing parameters.
        if (data == null) {
            event(context, name);
            return;
        }
        for (AnalyticsBridge plugin : plugins)
            plugin.event(context, name, data);
        // For the report, the string is wrapped as a one-entry map keyed by the event name.
        HashMap<String, String> dic=new HashMap<>(1);
        dic.put(name, data);
        reportKeyBehavior(name, dic);
    }

    public void event(Context context, String name, HashMap<String, String> dic) {
        try {
            // A null map makes this copy throw, and the catch below swallows it, so nothing is
            // sent. Each plugin and the report get their own copy, so a change made by one
            // receiver does not reach the others.
            HashMap<String, String> outer = new HashMap<>(dic);
            for (AnalyticsBridge plugin : plugins)
                plugin.event(context, name, new HashMap<>(outer));
            reportKeyBehavior(name, new HashMap<>(outer));
        }
        catch (Throwable e) { e.printStackTrace(); }
    }

    public void eventValue(Context context, String name, HashMap<String, String> dic, int value) {
        // Unlike event, the caller's map goes to every plugin as is and nothing is reported to
        // SdkManager.
        for (AnalyticsBridge plugin : plugins)
            plugin.eventValue(context, name, dic, value);
    }

    public void failLevel(String levelId, String reason) {
        for (AnalyticsBridge plugin : plugins)
            plugin.failLevel(levelId, reason);
        // The reported name is a decrypted prefix followed by the level id, so levelId "3" gives
        // that prefix ending in "3".
        reportKeyBehavior(StringDecryptor.decrypt2
                (new byte[]{}, 196) + levelId, (HashMap<String, String>)null);
    }

    public void finishLevel(String levelId, String reason) {
        for (AnalyticsBridge plugin : plugins)
            plugin.finishLevel(levelId, reason);
        reportKeyBehavior(StringDecryptor.decrypt2
                (new byte[]{}, 118) + levelId, (HashMap<String, String>)null);
    }

    public void init(Context context) {
        if (initialized)
            return;
        initialized = true;
        for (AnalyticsBridge plugin : plugins)
            plugin.init(context);
        // sent only while the stored flag still reads 0
        if (KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 68), 0) == 0) {
            // The flag is stored before the event is sent, so a failure while sending still leaves
            // the event counted as sent.
            KvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 218), 1);
            event(context, StringDecryptor.decrypt2(new byte[]{}, 73));
        }
        // Sent on every first init call of this instance, whatever the stored flag holds.
        event(context, StringDecoder.decode(new byte[]{}, 75));
    }

    public void limitedEvent(Context context, String event, HashMap<String, String> dic) {
        // A map the caller passes is changed in place: four device entries are added, and that
        // same map goes to every plugin without a copy or an SdkManager report.
        if (dic == null)
            dic = new HashMap<>();
        // The numeric device readings below are turned into strings by concatenation with "".
        dic.put(StringDecoder.decode
                (new byte[]{}, 61), DeviceInfoHelper.getWifiSsid());
        dic.put(StringDecoder.decode
                (new byte[]{}, 156), "" + DeviceInfoHelper.getMusicVolume());
        dic.put(StringDecoder.decode
                (new byte[]{}, 244), "" + DeviceInfoHelper.getBatteryLevel());
        dic.put(StringDecoder.decode
                (new byte[]{}, 80), "" + DeviceInfoHelper.getBatteryStatus());
        for (AnalyticsBridge plugin : plugins)
            plugin.event(context, event, dic);
    }

    public void onPageEnd(String tag) {
        for (AnalyticsBridge plugin : plugins)
            plugin.onPageEnd(tag);
    }

    public void onPageStart(String tag) {
        for (AnalyticsBridge plugin : plugins)
            plugin.onPageStart(tag);
    }

    public void pay(double fiat, double virtual, int reason) {
        for (AnalyticsBridge plugin : plugins)
            plugin.pay(fiat, virtual, reason);
    }

    public void pay(double cash, String item, int quantity, double amount, int reason) {
        for (AnalyticsBridge plugin : plugins)
            plugin.pay(cash, item, quantity, amount, reason);
    }

    public void profileSignIn(String userId) {
        for (AnalyticsBridge plugin : plugins)
            plugin.profileSignIn(userId);
    }

    public void profileSignIn(String provider, String userId) {
        for (AnalyticsBridge plugin : plugins)
            plugin.profileSignIn(provider, userId);
    }

    public void profileSignOff() {
        for (AnalyticsBridge plugin : plugins)
            plugin.profileSignOff();
    }

    public void realTimeUpload(String exception, HashMap<String, Object> dic) {
        // Same guard as crashUpload: errors never reach the caller, but one failing plugin skips
        // the rest.
        try {
            for (AnalyticsBridge plugin : plugins)
                plugin.realTimeUpload(exception, dic);
        }
        catch (Throwable e) { e.printStackTrace(); }
    }

    public void setAccountId(String accountId) {
        for (AnalyticsBridge plugin : plugins)
            plugin.setAccountId(accountId);
    }

    public void setFirstLaunchEvent(Context context, List<String> versionList) {
        for (AnalyticsBridge plugin : plugins)
            plugin.setFirstLaunchEvent(context, versionList);
    }

    public void setOpenGLContext(GL10 gl) {
        for (AnalyticsBridge plugin : plugins)
            plugin.setOpenGLContext(gl);
    }

    public void setPlayerLevel(int level) {
        for (AnalyticsBridge plugin : plugins)
            plugin.setPlayerLevel(level);
        // The int level is appended to the decrypted prefix, so level 5 gives that prefix followed
        // by "5".
        reportKeyBehavior(StringDecryptor.decrypt2
                (new byte[]{}, 123) + level, (HashMap<String, String>)null);
    }

    public void startLevel(String levelId) {
        for (AnalyticsBridge plugin : plugins)
            plugin.startLevel(levelId);
        // The level id is appended to its own decrypted prefix, as in finishLevel and failLevel.
        reportKeyBehavior(StringDecryptor.decrypt2
                (new byte[]{}, 84) + levelId, (HashMap<String, String>)null);
    }

    public void trackCommonParameter(Map<String, Object> dic) {
        for (AnalyticsBridge plugin : plugins)
            plugin.trackCommonParameter(dic);
    }

    public void trackCustomParameter(String key) {
        for (AnalyticsBridge plugin : plugins)
            plugin.trackCustomParameter(key);
    }

    public void use(String item, int quantity, double amount) {
        for (AnalyticsBridge plugin : plugins)
            plugin.use(item, quantity, amount);
    }

    @Override
    public void track(Context context, String event, HashMap<String, String> params) {
        // Routed through the map overload, so params are copied per receiver, and a null map is
        // swallowed there with nothing sent.
        event(context, event, params);
    }

    @Override
    public void onEvent(Context context, String event, HashMap<String, String> params) {
        // Behaves exactly like track, through the same map overload.
        event(context, event, params);
    }
}
