/*
 * Reports analytics events, game payments and initialization to the Umeng SDK through the
 * PlatformAdapter interface. init logs a trace and starts UmengTracker, and both pay overloads
 * forward straight to UMGameAgent. The lifecycle callbacks and the two shorter event overloads
 * have empty bodies. The map-based event overload does the real work: it maps the page name to an
 * event name, copies the caller's parameters, adds device identifiers from DeviceInfoHelper,
 * converts the map with UmengTracker.buildEventParams, and sends one or two MobclickAgent events.
 */
package com.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import app.analytics.PlatformAdapter;
import app.bridge.umeng.UmengTracker;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AnalyticsEventReporter extends PlatformAdapter {
    private static final String tag = null;

    @Override
    public boolean init(Context context) {
        // init returns true no matter what UmengTracker.init does.
        Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 2), StringDecryptor.decrypt2(new byte[0], 169));
        UmengTracker.init(context);
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Calls to this overload and the next one send nothing; only the HashMap overload reports
     * events.
     */
    @Override
    public void event(Context context, String eventName) {
    }

    @Override
    public void event(Context context, String eventName, String value) {
    }

    @Override
    public void pay(double amount, double quantity, int paymentType) {
        // Arguments pass through unchanged, with no validation or logging.
        UMGameAgent.pay(amount, quantity, paymentType);
    }

    @Override
    public void pay(double amount, String itemName, int quantity, double unitPrice, int paymentType) {
        UMGameAgent.pay(amount, itemName, quantity, unitPrice, paymentType);
    }

    @Override
    public void event(Context context, String pageName, HashMap<String, String> eventParams) {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 85), StringDecoder.decode(new byte[0], 138) + pageName);
        String eventName;
        // The map is raw so it can hold both Integer and String values.
        HashMap customParams = new HashMap<>();

        // pageName must be non-null, because calling equals on it would throw. The first match
        // wins. An unmatched name leaves eventName empty, which sends the event under pageName
        // itself further down.
        if (pageName.equals(StringDecryptor.decrypt2(new byte[0], 250))) {
            eventName = StringDecryptor.decrypt2(new byte[0], 2);
        } else if (pageName.equals(StringDecryptor.decrypt2(new byte[0], 168))) {
            eventName = StringDecoder.decode(new byte[0], 150);
        } else if (pageName.equals(StringDecryptor.decrypt2(new byte[0], 112))) {
            eventName = StringDecryptor.decrypt2(new byte[0], 101);
        } else if (pageName.equals(StringDecryptor.decrypt2(new byte[0], 20))) {
            eventName = StringDecoder.decode(new byte[0], 88);
        } else if (pageName.equals(StringDecoder.decode(new byte[0], 183))) {
            eventName = StringDecoder.decode(new byte[0], 95);
        } else if (pageName.equals(StringDecoder.decode(new byte[0], 219))) {
            eventName = StringDecoder.decode(new byte[0], 148);
        } else {
            eventName = "";
        }

        // A null eventParams throws here. The one key that matches the decoded string is left out
        // of the copy.
        for (String param : eventParams.keySet()) {
            if (StringDecryptor.decrypt2(new byte[0], 221).equals(param))
                continue;

            String key = param;
            String value = eventParams.get(param);

            // Values whose key contains the decoded marker are stored as numbers when they parse:
            // "42" becomes Integer 42, while "4a" or " 42" throws NumberFormatException and is
            // kept as the String.
            if (param.contains(StringDecoder.decode(new byte[0], 228)) && !TextUtils.isEmpty(value)) {
                try {
                    customParams.put(key, Integer.valueOf(value));
                } catch (Exception e) {
                    customParams.put(key, value);
                }
            } else {
                customParams.put(key, value);
            }
        }

        // The identifiers are added after the copy, so they overwrite any caller keys with the
        // same names.
        customParams.put(StringDecoder.decode(new byte[0], 101), DeviceInfoHelper.getDeviceToken());
        customParams.put(StringDecoder.decode(new byte[0], 106), DeviceInfoHelper.getAppTokenRaw());
        customParams.put(StringDecryptor.decrypt2(new byte[0], 66), DeviceInfoHelper.getHashedDeviceId());

        // Optional values are added only when non-empty. Each getter is called twice.
        if (!TextUtils.isEmpty(DeviceInfoHelper.getCachedValueWithFallback())) {
            customParams.put(StringDecoder.decode(new byte[0], 204), DeviceInfoHelper.getCachedValueWithFallback());
        }
        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredValueB())) {
            customParams.put(StringDecoder.decode(new byte[0], 194), DeviceInfoHelper.getStoredValueB());
        }

        Logger.logTrace(StringDecryptor.decrypt2(new byte[0], 60), StringDecoder.decode(new byte[0], 18) + pageName + StringDecoder.decode(new byte[0], 168) + eventName + StringDecryptor.decrypt2(new byte[0], 65) + customParams.toString());

        HashMap umengParams = UmengTracker.buildEventParams(customParams);

        if (eventName.length() > 0) {
            // For three specific pages, an extra event is sent first. Its id is built from an
            // eventParams value plus eventName, so a missing key puts the text "null" into the id.
            if (pageName.equals(StringDecoder.decode(new byte[0], 240)) || pageName.equals(StringDecryptor.decrypt2(new byte[0], 10)) || pageName.equals(StringDecryptor.decrypt2(new byte[0], 65))) {
                MobclickAgent.onEventObject(context, StringDecoder.decode(new byte[0], 6) + eventParams.get(StringDecryptor.decrypt2(new byte[0], 34)) + StringDecryptor.decrypt2(new byte[0], 18) + eventName, umengParams);
            }
            // This local shadows the static field. When eventName contains the decoded substring,
            // it is replaced by a fixed string.
            String tag = eventParams.get(StringDecoder.decode(new byte[0], 172));
            if (eventName.contains(StringDecoder.decode(new byte[0], 175)))
                tag = StringDecoder.decode(new byte[0], 169);
            MobclickAgent.onEventObject(context, StringDecryptor.decrypt2(new byte[0], 77) + eventParams.get(StringDecryptor.decrypt2(new byte[0], 16)) + StringDecryptor.decrypt2(new byte[0], 234) + tag + StringDecryptor.decrypt2(new byte[0], 182) + eventName, umengParams);
        } else {
            MobclickAgent.onEventObject(context, pageName, umengParams);
        }
    }
}
