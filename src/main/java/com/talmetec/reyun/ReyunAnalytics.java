/*
 * Connects a third-party tracking SDK to the PlatformAdapter interface; the overridden event and
 * pay methods do nothing, and events reach the SDK through trackCustomEvent. init registers an
 * attribution callback, runs its setup once, and subscribes to lifecycle messages, which it
 * forwards as event names to trackCustomEvent. trackCustomEvent starts the SDK lazily through
 * initSdk, which also caches the SDK device id on a background thread. The attribution callback
 * parses the SDK result, persists chosen fields in KvStore and fills the shared attributionData
 * map, which is then dispatched through PluginDispatcher.
 */
package com.talmetec.reyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.IAttributionQueryListener;
import com.device.DeviceInfoHelper;

import java.util.HashMap;
import java.util.Map;

import app.analytics.LifecycleTracker;
import app.analytics.PlatformAdapter;
import app.config.loader.AndroidUtils;
import app.config.loader.DecodedStrings;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.report.uploader.MessageListener;
import analytics.report.SdkCore;
import com.evtelin.events.PluginDispatcher;
import app.config.executor.BackgroundExecutor;

import org.json.JSONObject;

public class ReyunAnalytics extends PlatformAdapter {
    /**
     * Shared by every attribution callback and never cleared, so entries from an earlier callback,
     * including error text, are still present when a later callback dispatches the map.
     */
    private HashMap<String, String> attributionData = new HashMap<>();
    public static final String EMPTY_KEY = null;
    public static final String EMPTY_VALUE = null;

    /**
     * Null or empty input gives false. A value starting with the prefix has its remainder checked
     * against one pattern; any other value is checked whole against a second pattern.
     */
    private boolean isValidValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        if (value.startsWith(StringDecryptor.decrypt2(new byte[0], 245))) {
            // substring(1, length) drops exactly one leading character, whatever the prefix
            // length.
            return value.substring(1,
                    value.length()).matches(StringDecoder.decode(new byte[0], 97));
        }

        return value.matches(StringDecoder.decode(new byte[0], 24));
    }


    /**
     * Guards initSdk, so the SDK start runs at most once per instance.
     */
    private boolean sdkStarted = false;
    /**
     * Guards the body of init so setup and listener subscription happen once.
     */
    private boolean initialized = false;

    @Override
    public void event(Context context, String eventName) {
    }

    @Override
    public void event(Context context, String eventName, String value) {
    }

    @Override
    public void event(Context context, String eventName, HashMap<String, String> params) {
    }

    @Override
    public void pay(double money, double amount, int coinType) {
    }

    @Override
    public void pay(double money, String currencyType, int amount, double coinAmount, int coinType) {
    }

    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> params) {
    }

    @Override
    public boolean init(Context context) {
        // This runs on every init call, including repeats, because it comes before the initialized
        // check.
        registerAttributionListener();

        if (initialized) {
            return true;
        }

        initialized = true;

        Logger.logDebug(StringDecryptor.decrypt2(new byte[0], 60),
                StringDecryptor.decrypt2(new byte[0], 162));

        // Debug mode is switched on unconditionally, with no build or config check.
        Tracking.setDebugMode(true);

        DeviceInfoHelper.putJsonAndSave(StringDecoder.decode(new byte[0], 206), StringDecoder.decode(new byte[0], 69));

        String message = StringDecoder.decode(new byte[0], 68) + DeviceInfoHelper.getStoredValueM() + StringDecoder.decode(new byte[0], 211) + DeviceInfoHelper.getStoredValueJ() + StringDecryptor.decrypt2(new byte[0], 93) + DeviceInfoHelper.getStoredValueB() + StringDecoder.decode(new byte[]{}, 140) + DeviceInfoHelper.getStoredValueE();

        Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 14), message);

        // Each lifecycle message is passed on as an event name with null params. For names not
        // matched in trackCustomEvent, this means setEvent receives null params.
        LifecycleTracker.sharedInstance().addListener(new MessageListener() {
            @Override
            public void onMessage(String message) {
                trackCustomEvent(message, null);
            }
        });

        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
        long startRegister = System.currentTimeMillis();
    }

    @Override
    public void onDestroy(Activity activity) {
        String message = StringDecryptor.decrypt2(new byte[0], 217) + activity.getLocalClassName();
        Logger.logDebug(StringDecryptor.decrypt2(new byte[0], 43), message);

        // The SDK is exited only when the destroyed activity's local class name equals the
        // activity name from AppConfig, so other activities closing leave it running.
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), AppConfig.version().getActivityClassName())) {
            Tracking.exitSdk();
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    /**
     * Called from every trackCustomEvent, so the first tracked event starts the SDK; later calls
     * return at once.
     */
    public void initSdk() {
        if (sdkStarted) {
            return;
        }

        sdkStarted = true;
        // The app key comes from manifest metadata of the SDK context and is passed with the
        // channel id from DeviceInfoHelper.
        String appKey = AndroidUtils.getMetaData(SdkCore.getSdk().getContext(), StringDecryptor.decrypt2(new byte[0], 90));
        Tracking.initWithKeyAndChannelId(SdkCore.getSdk().getApplication(), appKey, DeviceInfoHelper.getChannelId());

        // A four-character key schedules the timeout task, while a key of three characters or
        // fewer does not.
        if (appKey.length() > 3) {
            DeviceInfoHelper.scheduleTimeoutTask();
        }

        // Run off the calling thread because fetchDeviceId may sleep for six seconds.
        BackgroundExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceId();
                    }
                }
        );
    }

    /**
     * Uses the cached id if one exists. Otherwise it waits six seconds, asks the SDK for its
     * device id, stores it and logs it, then logs the id either way. Any failure is printed and
     * swallowed.
     */
    private void fetchDeviceId() {
        String tag;
        try {
            String deviceId = KvStore.getString(StringDecryptor.decrypt2(new byte[0], 51), "");
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    // An interrupt is only printed, and the SDK is still queried afterwards.
                    Thread.sleep(6000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                deviceId = Tracking.getDeviceId();
                KvStore.putString(StringDecryptor.decrypt2(new byte[0], 156), deviceId);
                tag = StringDecoder.decode(new byte[0], 164);
                Logger.logDebug(tag,
                        StringDecryptor.decrypt2(new byte[0], 167) + deviceId);
            }
            tag = StringDecoder.decode(new byte[0], 82);
            Logger.logDebug(tag, StringDecryptor.decrypt2(new byte[0], 5) + deviceId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Logs the call, then ensures the SDK is started. The event name is compared
     * case-insensitively against three fixed names; the first match wins and anything else becomes
     * a generic event.
     */
    public void trackCustomEvent(String eventName, Map<String, String> params) {
        Logger.logDebug(StringDecoder.decode(new byte[0], 119),
                new StringBuilder().append(StringDecryptor.decrypt2(new byte[0], 152)).append(eventName).append(StringDecryptor.decrypt2(new byte[0], 151)).append(params != null ? params.toString() : StringDecryptor.decrypt2(new byte[0], 157)).toString());

        initSdk();

        if (eventName.equalsIgnoreCase(StringDecoder.decode(new byte[0], 200))) {
            // Registration uses the SDK's own device id as the account id.
            Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
        } else if (eventName.equalsIgnoreCase(StringDecoder.decode(new byte[0], 109))) {
            reportPayment();
        } else if (eventName.equalsIgnoreCase(StringDecoder.decode(new byte[0], 158))) {

        } else {
            // All unmatched names are forwarded with params as given, which may be null.
            Tracking.setEvent(eventName, params);
        }
    }

    /**
     * The transaction id is the current time in milliseconds plus 455, so a clock reading of 1000
     * gives "1455". The amount comes from a stored long.
     */
    private void reportPayment() {

        long amount = System.currentTimeMillis() + 455;
        long springtime = KvStore.getLong(StringDecryptor.decrypt2(new byte[0], 235), 0L);
        String tag = StringDecoder.decode(new byte[0], 156);
        // Float division scales the stored long: 400000 gives 2.0 and 100000 gives 0.5, while a
        // zero or negative value falls back to 1.0.
        float value = springtime > 0L ? springtime / 200000.0F : 1.0F;
        String log = tag + springtime + StringDecryptor.decrypt2(new byte[0], 235) + StringDecryptor.decrypt2(new byte[0], 68) + value;

        Logger.logDebug(StringDecryptor.decrypt2(new byte[0], 2), log);

        Tracking.setPayment(String.valueOf(amount), StringDecryptor.decrypt2(new byte[0], 142), StringDecoder.decode(new byte[0], 108), value);
    }

    /**
     * The callback body is wrapped in a catch of Throwable, so no parse or runtime error escapes
     * to the SDK.
     */
    private void registerAttributionListener() {
        Tracking.setAttributionQueryListener(new IAttributionQueryListener() {
            @Override
            public void onComplete(int code, String result) {
                String tag = StringDecryptor.decrypt2(new byte[0], 98);

                try {
                    Logger.logDebug(tag, StringDecryptor.decrypt2(new byte[0], 220) + result + StringDecoder.decode(new byte[0], 249) + code);

                    // A non-empty result is parsed as JSON, and one nested object supplies all
                    // fields read below.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject root = (new JSONObject(result)).optJSONObject(StringDecryptor.decrypt2(new byte[0], 15));
                        String campaignName = root.optString(StringDecoder.decode(new byte[0], 183));
                        String adGroupName = root.optString(StringDecoder.decode(new byte[0], 214));
                        String slot143Value = root.optString(StringDecryptor.decrypt2(new byte[0], 144));
                        String slot46Value = root.optString(StringDecryptor.decrypt2(new byte[0], 176));
                        String slot84Value = root.optString(StringDecryptor.decrypt2(new byte[0], 239));
                        String status = root.optString(StringDecoder.decode(new byte[0], 197));
                        // This flag is set to 1 whenever a non-empty result gets this far,
                        // whatever the fields hold.
                        KvStore.putInt(StringDecoder.decode(new byte[0], 198), 1);
                        // If either campaign or ad-group name is present, both are reported to
                        // SdkCore with code 0 and copied into the map, even if one is empty.
                        if (!TextUtils.isEmpty(campaignName) || !TextUtils.isEmpty(adGroupName)) {
                            SdkCore.getSdk().handleStartResult(campaignName, adGroupName, 0);
                            attributionData.put(StringDecoder.decode(new byte[0], 224), campaignName);
                            attributionData.put(StringDecoder.decode(new byte[0], 145), adGroupName);
                        }

                        // A status equal to one fixed value triggers a second handleStartResult
                        // call with a fixed name pair.
                        if (TextUtils.equals(StringDecoder.decode(new byte[0], 89), status)) {
                            SdkCore.getSdk().handleStartResult(StringDecryptor.decrypt2(new byte[0], 20), StringDecryptor.decrypt2(new byte[0], 207), 0);
                        }

                        // Each of the three values is persisted only if it passes isValidValue, so
                        // invalid ones leave earlier stored values unchanged.
                        if (isValidValue(slot143Value)) {
                            KvStore.putString(DecodedStrings.stringSlot143, slot143Value);
                        }

                        if (isValidValue(slot46Value)) {
                            KvStore.putString(DecodedStrings.stringSlot46, slot46Value);
                        }

                        if (isValidValue(slot84Value)) {
                            KvStore.putString(DecodedStrings.stringSlot84, slot84Value);
                        }

                        // The whole nested object is also kept as a string for the dispatched map.
                        attributionData.put(StringDecoder.decode(new byte[0], 142), root.toString());
                    } else {
                        // For an empty or null result, a fixed entry and flag are stored, and
                        // SdkCore is told the result with code 1 instead of 0.
                        attributionData.put(StringDecryptor.decrypt2(new byte[0], 178),
                                StringDecoder.decode(new byte[0], 26));
                        KvStore.putInt(StringDecryptor.decrypt2(new byte[0], 14), 1);
                        SdkCore.getSdk().handleStartResult(StringDecoder.decode(new byte[0], 246),
                                StringDecryptor.decrypt2(new byte[0], 218), 1);
                    }

                    // Dispatched in both branches, so listeners see the map after every successful
                    // callback.
                    PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),
                            StringDecoder.decode(new byte[0], 243), attributionData);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // On failure, the error text is added to the same shared map and dispatched
                    // under a different event name.
                    attributionData.put(StringDecoder.decode(new byte[0], 177),
                            throwable.toString());
                    PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),
                            StringDecoder.decode(new byte[0], 96), attributionData);
                    String message = StringDecryptor.decrypt2(new byte[0], 173) + throwable;
                    Logger.logDebug(StringDecoder.decode(new byte[0], 70), message);
                }
            }
        });
    }
}
