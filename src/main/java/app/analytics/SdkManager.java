package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.startup.StartupHook;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.config.loader.AssetConfigLoader;
import app.config.loader.KvStore;
import app.config.loader.Logger;

import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.base.SingletonBase;
import app.prefs.bridge.PrefsBridge;

import org.w3c.dom.Element;

public class SdkManager extends SingletonBase {
    private static final List<String> startupPlugins = new ArrayList<String>();
    private static final List<String> applicationPlugins = new ArrayList<String>();
    private final List<PlatformAdapter> plugins = new ArrayList<>();
    private int activeFlag = 0;
    private boolean initialized = false;
    private Application application = null;

    private void loadStartupPlugins() {
        for (String plugin : startupPlugins) {
            loadPlugin(plugin);
        }
    }

    // Instantiates the named class and initializes it if it is a known plugin type
    private boolean loadPlugin(String name) {
        if (name == null) {
            return false;
        }
        Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 196), name);
        try {
            Class<PlatformAdapter> eventInterface = PlatformAdapter.class;
            Class<?> cls = Class.forName(name);
            if (eventInterface.isAssignableFrom(cls)) {
                PlatformAdapter eventInterface2 = (PlatformAdapter) cls.newInstance();
                if (eventInterface2.init(application)) {
                    plugins.add(eventInterface2);
                }
                return true;
            } else if (AppInitializer.class.isAssignableFrom(cls)) {
                AppInitializer tgInterface = (AppInitializer) cls.newInstance();
                tgInterface.init(application);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Reads the plugin class names from the XML config entries
    private void loadPluginConfig() {
        startupPlugins.clear();
        applicationPlugins.clear();
        if (application == null) {
            return;
        }
        try {
            String pluginConfigPath = PrefsBridge.getShared().fetch(StringDecoder.decode(new byte[]{}, 178));
            String trace = StringDecryptor.decrypt2(new byte[]{}, 64);
            try {
                Logger.logTrace(trace, StringDecryptor.decrypt2(new byte[]{}, 121) + pluginConfigPath);
                List<String> pluginXmlEntries = AssetConfigLoader.loadEntries(application, pluginConfigPath);
                String tag = StringDecoder.decode(new byte[]{}, 253);
                try {
                    Logger.logDebug(tag, StringDecryptor.decrypt2(new byte[]{}, 92) + pluginXmlEntries.size());
                    int i = 0;
                    while (i < pluginXmlEntries.size()) {
                        String xmlData = pluginXmlEntries.get(i);
                        ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlData.getBytes());
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            // Do not resolve external entities
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException ignored) {
                            // The parser does not support these features
                        }
                        DocumentBuilder dom = factory.newDocumentBuilder();
                        Element element = dom.parse(xmlStream).getDocumentElement();
                        if (element != null) {
                            Element root = (Element) element.getElementsByTagName(StringDecryptor.decrypt2(new byte[]{}, 41)).item(0);
                            if (root != null && !startupPlugins.contains(root.getTextContent())) {
                                startupPlugins.add(root.getTextContent());
                            }
                            root = (Element) element.getElementsByTagName(StringDecryptor.decrypt2(new byte[]{}, 249)).item(0);
                            if (root != null && !applicationPlugins.contains(root.getTextContent())) {
                                applicationPlugins.add(root.getTextContent());
                            }
                        }
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static SdkManager getInstance() {
        return (SdkManager) SingletonBase.getInstance(SdkManager.class);
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (PlatformAdapter plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (PlatformAdapter plugin : plugins) {
            plugin.onCreate(activity);
        }
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 251));
        LifecycleTracker.sharedInstance().onActivityEntered(activity);
    }

    public void activityOnDestroy(Activity activity) {
        for (PlatformAdapter plugin : plugins) {
            plugin.onDestroy(activity);
        }
        LifecycleTracker.sharedInstance().stopAll();
    }

    public void activityOnPause(Activity activity) {
        for (PlatformAdapter plugin : plugins) {
            plugin.onPause(activity);
        }
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 237));
        LifecycleTracker.sharedInstance().pauseAll();
    }

    public void activityOnResume(Activity activity) {
        for (PlatformAdapter plugin : plugins) {
            plugin.onResume(activity);
        }
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 118));
        LifecycleTracker.sharedInstance().startAll();
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        this.application = application;
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 166));
    }

    public void applicationOnCreate(Application application) {
        this.application = application;
        loadPluginConfig();
        for (String plugin : applicationPlugins) {
            loadPlugin(plugin);
        }
        String trace = StringDecoder.decode(new byte[]{}, 140);
        String trace1 = trace + applicationPlugins.size() + StringDecoder.decode(new byte[]{}, 10) + startupPlugins.size();
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 186), trace1);
    }

    public void event(final String analytics, final String title) {
        for (PlatformAdapter plugin : plugins) {
            plugin.event(getApplication(), analytics, title);
        }
    }

    public void event(final String analytics, HashMap<String, String> join) {
        if (join == null) {
            join = new HashMap<>();
        }
        String stats = StringDecryptor.decrypt2(new byte[]{}, 0) + analytics + StringDecryptor.decrypt2(new byte[]{}, 199) + join.toString();
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 22), stats);
        HashMap<String, String> eventParams = new HashMap<>();
        try {
            if (join.size() > 0) {
                eventParams.putAll(join);
            }
            for (PlatformAdapter plugin : plugins) {
                plugin.event(getApplication(), analytics, new HashMap<>(eventParams));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        keyBehaviorEvent(analytics, eventParams);
        TrackerFacade.getInstance().dispatchEvent(analytics, eventParams);
    }

    public int getActiveFlag() {
        try {
            String version = AppConfig.getInstance().getExtra(StringDecryptor.decrypt2(new byte[]{}, 208));
            if (!TextUtils.isEmpty(version)) {
                int reserve = Integer.parseInt(version);
                LifecycleTracker.sharedInstance().saveVersion(reserve);
                return reserve;
            }
            return KvStore.getInt(StringDecoder.decode(new byte[]{}, 23), 0);
        } catch (Throwable e) {
            e.printStackTrace();
            String stats = StringDecoder.decode(new byte[]{}, 75) + e;
            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 76), stats);
            return activeFlag;
        }
    }

    public Application getApplication() {
        return application;
    }

    public void init() {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 39));
        if (initialized) {
            return;
        }
        initialized = true;
        StartupHook.run();
        loadStartupPlugins();
        LifecycleTracker.sharedInstance().init();
    }

    public boolean isQueryEventTrigger(String eventName) {
        return TrackerFacade.getInstance().getBooleanPref(eventName);
    }

    public void keyBehaviorEvent(final String analytics, HashMap<String, String> action) {
        if (action == null) {
            action = new HashMap<>();
        }
        String description = StringDecoder.decode(new byte[]{}, 92) + analytics + StringDecoder.decode(new byte[]{}, 53) + action;
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 103), description);
        LifecycleTracker.sharedInstance().event(analytics, action);
    }

    public void pay(double title, double analytics, int payAmount) {
        for (PlatformAdapter plugin : plugins) {
            plugin.pay(title, analytics, payAmount);
        }
    }

    public void pay(double payAmount, String ad, int analytics, double action, int title) {
        for (PlatformAdapter plugin : plugins) {
            plugin.pay(payAmount, ad, analytics, action, title);
        }
    }

    public int queryAdTypeDisPlayCount(String title) {
        return TrackerFacade.getInstance().getCount(title);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String title) {
        return TrackerFacade.getInstance().getIntPref(title);
    }

    public long queryEventTriggerNewTime(String clazzName) {
        return TrackerFacade.getInstance().getLongPref(clazzName);
    }

    public void registerMonitorEvent(ArrayList<String> eventNames) {
        TrackerFacade.getInstance().updateKeys(eventNames);
    }

    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
        LifecycleTracker.sharedInstance().saveVersion(this.activeFlag);
    }

    public void setAppointEventListener(TrackerFacade.Callback2 statsListener) {
        TrackerFacade.getInstance().setListener(statsListener);
    }
}
