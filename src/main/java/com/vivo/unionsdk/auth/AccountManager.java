/*
 * Tracks the host app's login state and passes login results to callbacks registered per activity
 * class. init stores the application context, package name and app type once, then registers
 * lifecycle callbacks. Those callbacks record which activities accepted by ActivityMatcher are
 * resumed, and keep the latest one as currentActivity. They also drop an activity's callback when
 * it is destroyed. notifyLoginResult saves a login flag and the open id, then sends the result to
 * every registered callback and reports it through PayReporter. jumpToUrl hands a network URL to
 * JumpUtils, launching from the tracked activity when there is one.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.AccountStore;
import com.vivo.unionsdk.ActivityMatcher;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AccountManager {
    /**
     * App type copied from VivoConfigInfo in init and passed to every PayReporter.reportWithExtra
     * call.
     */
    private int appType;

    private static AccountManager instance;

    /**
     * Created lazily on first call; synchronized so that concurrent first calls still share one
     * instance.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    private Context context;
    private String packageName;
    private PushMessage accountInfo;
    private boolean activityActive;
    /**
     * Keyed by the activity's canonical class name, so a second registration from the same class
     * replaces the first; created lazily in registerCallback.
     */
    private HashMap<String, VivoAccountCallback> callbacks;

    private Activity currentActivity = null;

    /**
     * Canonical class name to resumed state: set true only on resume of a matching activity, and
     * set false on pause of any activity.
     */
    private HashMap<String, Boolean> activityStates = new HashMap<>();

    public PushMessage getAccountInfo() {
        return accountInfo;
    }

    /**
     * True when at least one tracked activity is resumed, e.g. {A=true, B=false} gives true, while
     * an empty map gives false.
     */
    public boolean hasActiveLogin() {
        return activityStates.containsValue(Boolean.TRUE);
    }

    public void init(Context context, VivoConfigInfo vivoConfigInfo) {
        // Only the first call sets up state; later calls only log, so a different context or
        // VivoConfigInfo passed afterwards is ignored.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            this.packageName = this.context.getPackageName();
            this.appType = vivoConfigInfo.getAppType();

            String log = StringDecoder.decode(new byte[]{}, 180) + packageName + StringDecoder.decode(new byte[]{}, 138) + appType;
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 117), log);

            // getApplicationContext() must return an Application instance here, otherwise this
            // cast throws ClassCastException.
            registerLifecycleCallbacks((Application) this.context);
        } else {
            LOG.w(StringDecoder.decode(new byte[]{}, 220), StringDecryptor.decrypt2(new byte[]{}, 184));
        }
    }

    /**
     * A null activity is ignored, but a null callback is stored and later skipped during dispatch.
     */
    public void registerCallback(Activity activity, VivoAccountCallback callback) {
        if (activity == null) return;
        if (this.callbacks == null) {
            this.callbacks = new HashMap<>();
        }
        this.callbacks.put(activity.getClass().getCanonicalName(), callback);
    }

    public void notifyLoginResult(int stateCode, PushMessage accountInfo, int errorCode) {
        // The flag is written only after init and is true only for stateCode 0 with non-null
        // account info; commit() writes synchronously.
        if (this.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            boolean isLogin = stateCode == 0 && accountInfo != null;
            preferences.edit().putBoolean(StringDecryptor.decrypt2(new byte[]{}, 220), isLogin).commit();
        }

        // The open id is saved whenever account info is present, even when stateCode is not a
        // success.
        if (accountInfo != null) {
            AccountStore.getInstance(context).setOpenId(accountInfo.getOpenId());
        }

        if (callbacks != null) {
            for (Map.Entry<String, VivoAccountCallback> entry : callbacks.entrySet()) {
                VivoAccountCallback callback = entry.getValue();
                if (callback == null) continue;

                if (entry.getKey() != null && entry.getKey() instanceof String) {
                    String log = StringDecryptor.decrypt2(new byte[]{}, 139) + entry.getKey();
                    LOG.d(StringDecryptor.decrypt2(new byte[]{}, 22), log);
                }

                String logMsg = StringDecoder.decode(new byte[]{}, 51) + callback.toString();
                LOG.d(StringDecryptor.decrypt2(new byte[]{}, 235), logMsg);

                // Dispatch rule: 0 with info calls login and reports, 2 calls logout with
                // errorCode and reports nothing, and any other case, including 0 with null info,
                // calls cancel and reports without ids.
                if (stateCode == 0 && accountInfo != null) {
                    callback.onVivoAccountLogin(accountInfo.getName(), accountInfo.getVivoToken(), accountInfo.getAuthToken());
                    reportLoginEvent(stateCode, accountInfo.getOpenId(), accountInfo.getVivoToken());
                } else if (stateCode == 2) {
                    callback.onVivoAccountLogout(errorCode);
                } else {
                    callback.onVivoAccountLoginCancel();
                    reportLoginEvent(stateCode, null, null);
                }
            }
        }
    }

    /**
     * Maps the state code to the report's result value: 0 gives one constant, 2 gives null, and
     * any other code gives a second constant.
     */
    private void reportLoginEvent(int stateCode, String openId, String vivoToken) {
        String result;
        switch (stateCode) {
            case 0:
                result = StringDecoder.decode(new byte[]{}, 104);
                break;
            case 2:
                result = null;
                break;
            default:
                result = StringDecryptor.decrypt2(new byte[]{}, 109);
                break;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 90), StringDecoder.decode(new byte[]{}, 1));
        params.put(StringDecryptor.decrypt2(new byte[]{}, 204), result);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 171), StringDecryptor.decrypt2(new byte[]{}, 37));
        PayReporter.reportWithExtra(params, context, appType, this.packageName, openId, vivoToken);
    }

    /**
     * Sends one event whose single argument is one of two constants, chosen by whether openId is
     * null or empty.
     */
    public void reportUserInfo(String openId) {
        PayReporter.reportEvent(context, StringDecoder.decode(new byte[]{}, 162),
                new String[]{TextUtils.isEmpty(openId) ? StringDecryptor.decrypt2(new byte[]{}, 168) : StringDecryptor.decrypt2(new byte[]{}, 32)}
        );
    }

    public void jumpToUrl(Activity activity, String url, int thirdPayFlag) {
        // Non-http(s) URLs are dropped silently, because URLUtil.isNetworkUrl accepts only those
        // schemes.
        if (!URLUtil.isNetworkUrl(url)) return;

        HashMap<String, String> values = new HashMap<>();
        values.put(StringDecryptor.decrypt2(new byte[]{}, 191), String.valueOf(1001));
        values.put(StringDecryptor.decrypt2(new byte[]{}, 59), url);
        values.put(StringDecoder.decode(new byte[]{}, 233), String.valueOf(thirdPayFlag));

        // The tracked resumed activity is preferred as the launch point, but the package name
        // always comes from the passed activity, so that activity must not be null.
        Activity targetActivity = currentActivity != null ? currentActivity : activity;
        String packageName = activity.getPackageName();

        JumpUtils.jumpToClientActivity(targetActivity, StringDecryptor.decrypt2(new byte[]{}, 93), packageName, values);
    }

    public void setAccountInfo(PushMessage accountInfo) {
        this.accountInfo = accountInfo;
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // activityActive is cleared by every lifecycle event except a matching resume.
                activityActive = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityActive = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String name = activity.getClass().getCanonicalName();
                // Only activities accepted by ActivityMatcher become currentActivity or are marked
                // active.
                if (ActivityMatcher.matches(name)) {
                    currentActivity = activity;
                    activityActive = true;
                    activityStates.put(name, true);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityActive = false;
                activityStates.put(activity.getClass().getCanonicalName(), false);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityActive = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                activityActive = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityActive = false;
                // currentActivity is cleared only if it is the destroyed instance, so jumpToUrl
                // then falls back to its argument.
                if (currentActivity == activity) {
                    currentActivity = null;
                }

                if (callbacks != null) {
                    // Removal is by class name, so destroying one instance also removes the
                    // callback registered by another live instance of the same class.
                    callbacks.remove(activity.getClass().getCanonicalName());
                }
            }
        });
    }
}
