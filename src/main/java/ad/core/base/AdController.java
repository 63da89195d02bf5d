/*
 * Coordinates ad requests and the ad lifecycle for the app through one instance obtained from
 * SingletonBase. applicationOnCreate loads an activity keyword filter from an asset and registers
 * lifecycle callbacks that count started activities. When that count drops to zero, with no
 * retryable ad on screen and no ad visible, pendingCheck is set, and onResumeCheck may then
 * request a resume ad once 15 seconds have passed since lastActiveTime. requestAd builds a
 * request, using a JSON payload from the pacing service when it is registered and plain parameters
 * otherwise, takes the first AdItem parsed from the response and hands it to AdManager for
 * loading. Status, open, click and display callbacks fan out to StatusListener and AdListener
 * instances, NativeAdSession entries in listeners, and NativeAdRegistry.
 */
package ad.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.wxpk.vivo.R;
import com.adbridge.AdUtils;
import com.device.DeviceInfoHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.config.ImageStats;
import ads.ui.overlay.AdViewBase;
import app.injection.ServiceRegistry;
import app.injection.service.AdActionListener;
import app.base.SingletonBase;
import app.config.loader.AssetUtils;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.config.loader.StringCodec;
import app.sdk.base.common.view.AdViewUtil;
import app.prefs.bridge.PrefsBridge;
import app.settings.ReportBuilder;
import analytics.report.SdkCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdController extends SingletonBase {
    public AdController() {
        new HashMap<>();
    }

    /**
     * Obtains the instance through SingletonBase.getInstance keyed by this class, so every caller
     * works on the same listener lists and counters.
     */
    public static AdController getInstance() {
        return (AdController) getInstance(AdController.class);
    }
    /**
     * Seeds lastActiveTime so that onResumeCheck measures the 15-second gap from initialization;
     * if init never runs, onResumeCheck seeds it itself on its first pending run.
     */
    public void init() {
        lastActiveTime = System.currentTimeMillis();
        AdUtils.initialize();
    }
    
    public void triggerRefresh() {
        AdUtils.refresh();
    }
    
    /**
     * Passes 0 as the extra argument to requestAd; the other numbers are forwarded unchanged.
     */
    public boolean requestAdForSlot(String adType, int slot, int width, int height) {
        return requestAd(adType, slot, 0, width, height);
    }
    
    public void handleActivityDestroy(Activity activity) {
        AdManager.getManager().activityOnDestroy(activity);
    }
    
    public void markAdRequested(String type) {
        AdUtils.markRequested(type);
    }
    
    /**
     * Requests with slot, extra, width and height all 0; the resume check and the delayed click
     * follow-up both go through this path.
     */
    public boolean requestAdSimple(String adType) {
        return requestAd(adType, 0, 0, 0, 0);
    }
    
    /**
     * Keyword strings that checkAllowed matches against activity names; while this is null, every
     * activity is allowed.
     */
    public JSONArray keywordFilters = null;
    /**
     * Builds the asset path from two PrefsBridge values joined by a decoded separator, reads the
     * asset as text, decodes it with StringCodec and parses it as JSON. Empty asset text returns
     * early, and malformed JSON is printed, so in both cases keywordFilters keeps its previous
     * value.
     */
    public final void loadConfig(Context context) {
        String configPath = PrefsBridge.getShared().fetch(StringDecryptor.decrypt2(new byte[]{}, 4)) +
                                    StringDecryptor.decrypt2(new byte[]{}, 30) +
                                    PrefsBridge.getShared().fetch(StringDecryptor.decrypt2(new byte[]{}, 193));
        String configString = AssetUtils.readAssetText(configPath, context);
        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 217), StringDecoder.decrypt(new byte[]{}, 123) + configString);
        try {
            if (TextUtils.isEmpty(configString)) {
                return;
            }
            String decoded = StringCodec.decode(configString);
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 244), StringDecryptor.decrypt2(new byte[]{}, 37) + decoded);
            JSONObject jsonObject = new JSONObject(decoded);
            // The array is read only when the decoded key is present; if the value read is missing
            // or is not an array, getJSONArray throws JSONException, which the catch below prints.
            if (jsonObject.has(StringDecoder.decrypt(new byte[]{}, 125))) {
                keywordFilters = jsonObject.getJSONArray(StringDecryptor.decrypt2(new byte[]{}, 52));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public List<StatusListener> statusListeners = new ArrayList<>();
    public List<AdListener> adListeners = new ArrayList<>();
    /**
     * Number of started activities that pass checkAllowed; onActivityStarted increments it and
     * onActivityStopped decrements it, never below zero.
     */
    public int activeCount = 0;
    /**
     * Set by onResumeCheck once the gap reaches 15 s or the clock has moved backwards; nothing in
     * this class resets it, so later checks skip the time test and go straight to the show
     * conditions.
     */
    public boolean sessionExpired = false;
    /**
     * Millisecond timestamp used as the start of the gap measured in onResumeCheck; set by init,
     * or lazily on the first pending check.
     */
    public long lastActiveTime = 0;
    /**
     * Armed when the last allowed activity stops and consumed by onResumeCheck; it is also cleared
     * when a filtered activity is created or when an activity is destroyed while activeCount is 0.
     */
    public boolean pendingCheck = false;
    /**
     * Net count of retryable ads displayed and not yet closed: onAdDisplayed increments it and
     * handleStatusChange decrements it on STATUS_CLOSED. While it is above zero, going to the
     * background does not arm pendingCheck.
     */
    public int retryCount = 0;
    
    /**
     * Order matters here: AdManager is set up first, then the filter is loaded, so the callbacks
     * registered afterwards already see keywordFilters from the first activity on.
     */
    public void applicationOnCreate(Application application) {
        AdManager.getManager().applicationOnCreate(application);
        loadConfig(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // A filtered activity being created cancels a pending check, so opening a filtered
                // screen after backgrounding does not lead to a resume ad.
                if (!checkAllowed(activity.getLocalClassName())) {
                    if (pendingCheck) {
                        pendingCheck = false;
                    }
                }
            }
            
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Clears the flag when an activity is destroyed while none are started, for
                // example when the last activity finishes instead of going to the background.
                if (activeCount == 0) {
                    pendingCheck = false;
                }
            }
            
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Filtered activities are not counted, so moving between them leaves the
                // foreground count unchanged.
                if (checkAllowed(activity.getLocalClassName())) activeCount++;
            }
            
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }
            
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }
            
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The activeCount > 0 guard keeps the counter from going negative when a stop
                // arrives without a matching counted start. Example: two allowed activities
                // started gives 2; stopping one gives 1; stopping the other gives 0 and, with
                // retryCount 0 and adVisible false, arms pendingCheck.
                if (activeCount > 0 && checkAllowed(activity.getLocalClassName())) {
                    activeCount--;
                    if (activeCount == 0 && retryCount == 0 && !adVisible) {
                        pendingCheck = true;
                    }
                }
            }
            
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }
        });
    }
    
    /**
     * Returns false when the lower-cased name contains a lower-cased filter or the filter contains
     * the name, and true otherwise. Example: the filter "splash" blocks "ui.SplashActivity", and
     * because the test runs both ways, the filter "ui.splashactivity2" also blocks it. An empty
     * name, a null array and empty entries never block; an entry that getString cannot read is
     * printed and skipped.
     */
    public final boolean checkAllowed(String activityName) {
        String testMsg = StringDecoder.decrypt(new byte[]{}, 55) + activityName;
        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 192), testMsg);
        if (!TextUtils.isEmpty(activityName) && keywordFilters != null) {
            for (int i = 0; i < keywordFilters.length(); i++) {
                try {
                    String activityName2 = activityName.toLowerCase();
                    String filter = keywordFilters.getString(i).toLowerCase();
                    if (!TextUtils.isEmpty(filter)) {
                        if (activityName2.contains(filter) || filter.contains(activityName2)) {
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
    
    /**
     * These lifecycle delegates forward straight to AdManager and keep no state in this class.
     */
    public void applicationAttachBaseContext(Application application, Context base) {
        AdManager.getManager().applicationAttachBaseContext(application, base);
    }
    
    public void activityOnCreate(Activity activity) {
        AdManager.getManager().activityOnCreate(activity);
    }
    
    public void activityOnPause(Activity activity) {
        AdManager.getManager().activityOnPause(activity);
    }
    
    public void activityOnResume(Activity activity) {
        AdManager.getManager().activityOnResume(activity);
    }
    
    /**
     * Returns false whenever DeviceInfoHelper.checkSafeState reports 0, without consulting
     * AdUtils; any other value defers to AdUtils.canShow for the given type.
     */
    public boolean canShowAd(String adType) {
        if (DeviceInfoHelper.checkSafeState() == 0) {
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 176), StringDecoder.decrypt(new byte[]{}, 181));
            return false;
        } else {
            return AdUtils.canShow(adType);
        }
    }
    
    /**
     * Loads a class by a decoded name, calls its static no-argument method to get an instance, and
     * reads a private Map field from that instance. It returns the Activity held by the first
     * record whose decoded boolean field is false. It returns null when no record qualifies or
     * when any of the caught reflective exceptions occurs; those are printed, not rethrown.
     */
    public Activity getActivity() {
        try {
            Class<?> targetClass = Class.forName(StringDecoder.decrypt(new byte[]{}, 176));
            Object instance = targetClass.getMethod(StringDecryptor.decrypt2(new byte[]{}, 252)).invoke(null);
            Field mapField = targetClass.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 1));
            mapField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) mapField.get(instance);
            Class<?> recordClass;
            
            // The result depends on the iteration order of the map's values when several records
            // qualify.
            for (Object record : records.values()) {
                recordClass = record.getClass();
                Field flagField = recordClass.getDeclaredField(StringDecoder.decrypt(new byte[]{}, 115));
                flagField.setAccessible(true);
                boolean flag = flagField.getBoolean(record);
                if (!flag) {
                    Field valueField = recordClass.getDeclaredField(StringDecoder.decrypt(new byte[]{}, 86));
                    valueField.setAccessible(true);
                    return (Activity) valueField.get(record);
                }
                
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public void registerStatusListener(StatusListener listener) {
        addStatusListener(listener);
    }
    
    /**
     * Callbacks per AdItem: status changes come from handleStatusChange and onStatusReleased,
     * native loads from notifyNativeLoaded, clicks from onAdClicked, and open results from
     * onAdOpened as PRIMARY with a null descriptor or from dispatchFailure as SECONDARY with a
     * descriptor.
     */
    public interface StatusListener {
        void onStatusChanged(AdItem adItem, int status);
        
        void onNativeLoaded(AdItem adItem);
        
        void onClicked(AdItem adItem);
        
        void onOpenResult(AdItem adItem, AdOpenType openType, AdDescriptor adDescriptor);
    }
    
    /**
     * ImageStats.reportImageLoad runs inside the loop after each listener, so the report happens
     * once per listener and not at all with no listener. Example: three listeners give three
     * reports for one item.
     */
    public void notifyNativeLoaded(AdItem adItem) {
        if (statusListeners.size() > 0) {
            for (StatusListener listener : statusListeners) {
                listener.onNativeLoaded(adItem);
                if (adItem != null && adItem != null) {
                    ImageStats.reportImageLoad(adItem);
                }
            }
        }
    }
    
    public void registerAdListener(AdListener adListener) {
        addAdListener(adListener);
    }
    
    /**
     * Driven only by notifyAdStatus, whose status codes 0 to 3 select loading, show, open success
     * and open failure.
     */
    public interface AdListener {
        void onAdShow();
        
        void onAdLoading();
        
        void onAdOpenFail(int error);
        
        void onAdOpenSuccess();
    }
    
    /**
     * When true, the last allowed activity stopping does not arm pendingCheck; nothing in this
     * class assigns it, so its value comes from callers.
     */
    public boolean adVisible;
    
    /**
     * A status outside 0 to 3 reaches no callback, and error is passed on only with status 3.
     */
    public void notifyAdStatus(int status, int error) {
        if (adListeners != null) {
            for (AdListener listener : adListeners) {
                switch (status) {
                    case 0:
                        listener.onAdLoading();
                        break;
                    case 1:
                        listener.onAdShow();
                        break;
                    case 2:
                        listener.onAdOpenSuccess();
                        break;
                    case 3:
                        listener.onAdOpenFail(error);
                        break;
                }
            }
        }
    }
    
    public void addStatusListener(StatusListener statusListener) {
        statusListeners.add(statusListener);
    }
    
    public final void addAdListener(AdListener adListener) {
        adListeners.add(adListener);
    }
    
    /**
     * Tags the view's AdItem with adType under a decoded extra key, then has AdManager load it
     * with a host. The host resolves the current activity and attaches views through AdManager
     * each time it is called, rather than capturing them now. Returns early when the view or its
     * data is null.
     */
    public void bindAdView(AdViewBase adView, String adType) {
        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 155), StringDecryptor.decrypt2(new byte[]{}, 250));
        if (adView == null || adView.getAdData() == null) {
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 188), StringDecryptor.decrypt2(new byte[]{}, 194));
            return;
        }
        AdItem adItem = adView.getAdData();
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 198), StringDecryptor.decrypt2(new byte[]{}, 208) + adItem);
        adItem.putExtra(StringDecoder.decrypt(new byte[]{}, 84), adType);
        AdManager.getManager().loadAdObject(adView, new ActivityAdHost() {
            @Override
            public android.app.Activity getActivity() {
                return AdManager.getManager().getCurrentActivity();
            }
            
            @Override
            public void attachView(View view, String tag) {
                AdManager.getManager().attachView(view, tag);
            }
        });
    }
    
    /**
     * A checkSafeState of 0 refuses the request. An adId containing a decoded marker is routed to
     * AdUtils.handleReservedRequest and reported as success without any AdItem. Otherwise a
     * response string is fetched, and true is returned only when an AdItem parsed from it was
     * dispatched to AdManager.
     */
    public boolean requestAd(String adId, int slot, int extra, int width, int height) {
        String adMsg = StringDecoder.decrypt(new byte[]{}, 72) + adId;
        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 9), adMsg);
        if (DeviceInfoHelper.checkSafeState() == 0) {
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 98), StringDecoder.decrypt(new byte[]{}, 31));
            return false;
        } else if (adId.contains(StringDecryptor.decrypt2(new byte[]{}, 125))) {
            AdUtils.handleReservedRequest();
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 82), StringDecoder.decrypt(new byte[]{}, 134));
            return true;
        } else {
            JSONObject payload = null;
            String response = "";
            boolean payloadAccepted = false;
            boolean pacingAllows = false;
            // When the pacing service is registered, it supplies a JSON payload for the cache key
            // and the shouldShow verdict, while AdUtils.checkPayload gives the other verdict.
            // Without the service, both verdicts stay false and payload stays null.
            AdActionListener pacing = ServiceRegistry.adPacing;
            if (pacing != null) {
                boolean knownPosition = pacing.isAllowedFor(adId);
                String cacheKey = AdUtils.toCacheKey(adId);
                payload = ServiceRegistry.adPacing.loadJson(cacheKey, knownPosition);
                String devData = "";
                if (payload != null) {
                    devData = payload.toString();
                }
                Logger.logDebug(StringDecoder.decrypt(new byte[]{}, 120), devData);
                String str = payload != null ? payload.toString() : "";
                payloadAccepted = AdUtils.checkPayload(adId, str);
                pacingAllows = ServiceRegistry.adPacing.shouldShow(knownPosition, adId, cacheKey);
                String cacheMsg = StringDecryptor.decrypt2(new byte[]{}, 193) + payloadAccepted + StringDecryptor.decrypt2(new byte[]{}, 62) + pacingAllows;
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 89), cacheMsg);
            }
            try {
                // With a payload, the request numbers are written into it and the whole JSON goes
                // to requestWithPayload. One specific adId stores a fixed decoded value; every
                // other adId stores one of two decoded values, chosen by whether payloadAccepted
                // and pacingAllows are both true. Without a payload, requestWithParams gets the
                // raw numbers plus a trailing 0.
                if (payload != null) {
                    payload.put(StringDecryptor.decrypt2(new byte[]{68, 109, 69, 83, 101, 119, 57, 109, 67, 87, 99, 112, 83, 67, 86, 65, 10}, 126), adId);
                    payload.put(StringDecoder.decrypt(new byte[]{}, 188), slot);
                    payload.put(StringDecryptor.decrypt2(new byte[]{56, 81, 61, 61, 10}, 153), extra);
                    payload.put(StringDecryptor.decrypt2(new byte[]{}, 142), width);
                    payload.put(StringDecoder.decrypt(new byte[]{}, 26), height);
                    if (adId.equals(StringDecryptor.decrypt2(new byte[]{110, 80, 105, 84, 122, 75, 72, 83, 116, 101, 113, 83, 111, 102, 54, 82, 53, 74, 65, 61, 10}, 239))) {
                        payload.put(StringDecoder.decrypt(new byte[]{}, 3), StringDecryptor.decrypt2(new byte[]{}, 107));
                    } else {
                        payload.put(StringDecoder.decrypt(new byte[]{}, 107), payloadAccepted && pacingAllows ? StringDecoder.decrypt(new byte[]{}, 188) : StringDecryptor.decrypt2(new byte[]{}, 144));
                    }
                    response = AdUtils.requestWithPayload(payload.toString());
                } else {
                    response = AdUtils.requestWithParams(adId, slot, extra, width, height, 0);
                }
            } catch (Exception ignored) {
            }
            // A null or empty response logs the failure and returns false.
            if (response != null && response.length() > 0) {
                List<AdItem> list = AdManager.getManager().findAdsByIds(response);
                AdItem adItem = null;
                if (list != null) {
                    // Only the first parsed item is used, and the raw response is stored on it as
                    // an extra.
                    if (list.size() >= 1) {
                        adItem = list.get(0);
                        adItem.putExtra(StringDecryptor.decrypt2(new byte[]{}, 165), response);
                    }
                }
                if (adItem != null) {
                    String str = StringDecoder.decrypt(new byte[]{}, 217) + adItem.getAdId();
                    Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 191), str);
                    // For two decoded item types, or one specific adId, the adId is marked as
                    // requested and the four numbers are copied into extras as strings before
                    // prepare().
                    if (StringDecoder.decrypt(new byte[]{}, 149).equals(adItem.getType()) ||
                            StringDecryptor.decrypt2(new byte[]{}, 189).equals(adItem.getType()) ||
                            adId.equals(StringDecryptor.decrypt2(new byte[]{}, 121))) {
                        markAdRequested(adId);
                        android.util.Log.i(StringDecoder.decrypt(new byte[]{}, 108), StringDecoder.decrypt(new byte[]{}, 157));
                        adItem.putExtra(StringDecryptor.decrypt2(new byte[]{}, 107), slot + "");
                        adItem.putExtra(StringDecoder.decrypt(new byte[]{}, 196), extra + "");
                        adItem.putExtra(StringDecoder.decrypt(new byte[]{}, 220), width + "");
                        adItem.putExtra(StringDecryptor.decrypt2(new byte[]{}, 153), height + "");
                    }
                    adItem.prepare();
                    // getSource must be non-null here, because equalsIgnoreCase is called on it.
                    // Items from one decoded source get the four numbers again under separate
                    // extra keys after prepare().
                    if (adItem.getSource().equalsIgnoreCase(StringDecoder.decrypt(new byte[]{}, 28))) {
                        adItem.putExtra(StringDecryptor.decrypt2(new byte[]{}, 150), String.valueOf(slot));
                        adItem.putExtra(StringDecoder.decrypt(new byte[]{}, 21), String.valueOf(extra));
                        adItem.putExtra(StringDecryptor.decrypt2(new byte[]{}, 111), String.valueOf(width));
                        adItem.putExtra(StringDecryptor.decrypt2(new byte[]{}, 23), String.valueOf(height));
                    }
                    // Loading is handed to AdManager with a listener it creates for this item;
                    // true here means the item was dispatched, not that it finished loading.
                    AdManager.getManager().dispatchLoad(adItem, AdManager.getManager().createListener(adItem));
                    return true;
                } else {
                    String failMsg = StringDecoder.decrypt(new byte[]{}, 72) + adId + StringDecoder.decrypt(new byte[]{}, 20);
                    Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 245), failMsg);
                    return false;
                }
            } else {
                String failMsg = StringDecoder.decrypt(new byte[]{}, 72) + adId + StringDecoder.decrypt(new byte[]{}, 20);
                Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 245), failMsg);
                return false;
            }
        }
    }
    
    /**
     * The descriptor goes to the first session whose ad matches, and then to NativeAdRegistry even
     * when no session matched.
     */
    public void dispatchInfo(AdItem adItem, AdDescriptor adDescriptor) {
        for (NativeAdSession session : listeners) {
            if (session != null && adItem.matchesAd(session.getAd())) {
                session.dispatchInfo(adDescriptor);
                break;
            }
        }
        NativeAdRegistry.getRegistry().dispatchInfo(adItem, adDescriptor);
    }
    
    /**
     * Reports the SECONDARY ordinal to AdUtils first, then notifies the registry, the first
     * matching session and every StatusListener.
     */
    public void dispatchFailure(AdItem adItem, AdDescriptor adDescriptor) {
        AdUtils.reportOpenResult(adItem.getAdId(), AdOpenType.SECONDARY.ordinal());
        NativeAdRegistry.getRegistry().dispatchDescriptor(adItem, adDescriptor);
        for (NativeAdSession session : listeners) {
            if (session != null && adItem.matchesAd(session.getAd())) {
                session.dispatchFailure(adDescriptor);
                break;
            }
        }
        for (StatusListener listener : statusListeners) {
            listener.onOpenResult(adItem, AdOpenType.SECONDARY, adDescriptor);
        }
    }
    
    public void checkCanShow(AdItem adItem) {
        AdManager.getManager().canShowAd(adItem);
    }
    
    /**
     * Passes STATUS_RELEASED instead of the item's own status, unlike handleStatusChange.
     */
    public void onStatusReleased(AdItem adItem) {
        for (StatusListener listener : statusListeners) {
            listener.onStatusChanged(adItem, AdItem.STATUS_RELEASED);
        }
    }
    
    /**
     * Unregisters the item from NativeAdRegistry, shows the first matching session, and counts
     * retryable items in retryCount so that backgrounding during the ad does not arm the resume
     * check. matchesAd is called before the null checks below, so adItem must be non-null whenever
     * listeners holds a session.
     */
    public void onAdDisplayed(AdItem adItem) {
        NativeAdRegistry.getRegistry().unregister(adItem);
        for (NativeAdSession session : listeners) {
            if (session != null && adItem.matchesAd(session.getAd())) {
                session.show();
                break;
            }
        }
        if (adItem != null && adItem.isRetryable()) {
            retryCount++;
        }
        // Only for items with a non-empty extra under a decoded key and one of two decoded types.
        // The activity comes from the reflective lookup, falling back to SdkCore, and with neither
        // available nothing is shown.
        if (adItem != null && !TextUtils.isEmpty(adItem.getExtra(StringDecryptor.decrypt2(new byte[]{}, 102)))) {
            String type = adItem.getType();
            if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 163))
                    || type.equals(StringDecoder.decrypt(new byte[]{}, 160))) {
                Activity activity = getActivity();
                if (activity == null) {
                    activity = SdkCore.getSdk().getCurrentActivity();
                }
                Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 183), StringDecryptor.decrypt2(new byte[]{}, 170) + activity);
                if (activity == null) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Each qualifying display inflates a new tip view and overwrites tipView, so
                // handleAdAction can hide only the most recent one.
                tipView = activity.getLayoutInflater().inflate(R.layout.ad_tip, null);
                TextView textView = tipView.findViewById(R.id.tv_tip);
                activity.addContentView(tipView, layoutParams);
                textView.setText(adItem.getExtra(StringDecoder.decrypt(new byte[]{}, 15)));
            }
        }
    }
    
    /**
     * Acts once per armed pendingCheck. Example: lastActiveTime 10 000 and now 26 000 gives a
     * duration of 16 000, which is at least 15 000, so sessionExpired is set; at 20 000 it stays
     * false and no ad is requested. A lastActiveTime in the future, as after a clock change, also
     * counts as expired.
     */
    public void onResumeCheck() {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 74), StringDecryptor.decrypt2(new byte[]{}, 52) + pendingCheck);
        if (pendingCheck) {
            pendingCheck = false;
            if (!sessionExpired) {
                // This class sets lastActiveTime only here and in init, so the 15 s run from that
                // moment, not from when the app went to the background.
                if (lastActiveTime == 0) {
                    lastActiveTime = System.currentTimeMillis();
                }
                long duration = System.currentTimeMillis() - lastActiveTime;
                if (duration >= 15 * 1000 || lastActiveTime > System.currentTimeMillis()) {
                    sessionExpired = true;
                }
            }
            Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 212), StringDecryptor.decrypt2(new byte[]{}, 16) + sessionExpired);
            // Both canShowAd and AdUtils.isResumeEnabled must agree; then the resume ad is
            // requested through requestAdSimple, and AdUtils.refresh runs afterwards through
            // triggerRefresh.
            if (sessionExpired && canShowAd(StringDecoder.decrypt(new byte[]{}, 152)) && AdUtils.isResumeEnabled()) {
                requestAdSimple(StringDecoder.decrypt(new byte[]{}, 130));
                triggerRefresh();
            }
        }
    }
    
    /**
     * Every StatusListener first receives the item's current status. On STATUS_CLOSED, a retryable
     * item decrements retryCount (never below zero), the item is registered with NativeAdRegistry,
     * and the first matching session is closed. On STATUS_LOADED, the registry is notified and the
     * first session with the same slot gets bindIfAbsent; that match is by slot, not by ad.
     */
    public void handleStatusChange(AdItem adItem) {
        if (statusListeners.size() > 0) {
            for (StatusListener listener : statusListeners) {
                listener.onStatusChanged(adItem, adItem.getStatus());
            }
        }
        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 227) + adItem.getStatus());
        if (adItem.getStatus() == AdItem.STATUS_CLOSED) {
            if (adItem.isRetryable() && retryCount > 0) {
                retryCount--;
            }
            NativeAdRegistry.getRegistry().register(adItem);
            for (NativeAdSession session : listeners) {
                if (session != null && adItem.matchesAd(session.getAd())) {
                    session.close();
                    return;
                }
            }
        } else if (adItem.getStatus() == AdItem.STATUS_LOADED) {
            NativeAdRegistry.getRegistry().notifyLoaded(adItem);
            for (NativeAdSession session : listeners) {
                if (session != null && adItem.getSlot() == session.getSlot()) {
                    session.bindIfAbsent(adItem);
                    return;
                }
            }
        }
    }
    
    /**
     * Reports the PRIMARY ordinal, notifies the registry, the first matching session and every
     * StatusListener with a null descriptor; for two decoded item types, ReportBuilder.prepare
     * runs last.
     */
    public void onAdOpened(AdItem adItem) {
        AdUtils.reportOpenResult(adItem.getAdId(), AdOpenType.PRIMARY.ordinal());
        NativeAdRegistry.getRegistry().notifyOpened(adItem);
        for (NativeAdSession session : listeners) {
            if (session != null && adItem.matchesAd(session.getAd())) {
                session.notifyImpression();
                break;
            }
        }
        for (StatusListener listener : statusListeners) {
            listener.onOpenResult(adItem, AdOpenType.PRIMARY, null);
        }
        String type = adItem.getType();
        if (type.equals(StringDecoder.decrypt(new byte[]{}, 74))
                || type.equals(StringDecoder.decrypt(new byte[]{}, 45))) {
            ReportBuilder.prepare();
        }
    }
    
    /**
     * A null item is ignored. Otherwise the order is: the AdUtils click report, StatusListeners,
     * notifyReady on the first matching session, the registry, and finally handleAdClick.
     */
    public void onAdClicked(AdItem adItem) {
        if (adItem != null) {
            AdUtils.reportClick(adItem.getAdId());
            if (statusListeners.size() > 0) {
                for (StatusListener listener : statusListeners) {
                    listener.onClicked(adItem);
                }
            }
            for (NativeAdSession session : listeners) {
                if (session != null && adItem.matchesAd(session.getAd())) {
                    session.notifyReady();
                    break;
                }
            }
            NativeAdRegistry.getRegistry().dispatchClick(adItem);
            handleAdClick(adItem);
        }
    }
    
    /**
     * Applies to one decoded source with any type except one decoded type. getUrl must be
     * non-null, since the StringBuilder is built from it before the empty check. A decoded suffix
     * is appended unless the URL already contains a decoded marker. If canShowAd accepts the
     * result, the original URL is marked as requested, and 1500 ms later the new URL is passed to
     * requestAdSimple as its adId.
     */
    public final void handleAdClick(AdItem adItem) {
        if (TextUtils.equals(adItem.getSource(), StringDecryptor.decrypt2(new byte[]{}, 26)) &&
                    !TextUtils.equals(adItem.getType(), StringDecryptor.decrypt2(new byte[]{}, 83))) {
            String originUrl = adItem.getUrl();
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 180) + adItem.getId(), StringDecoder.decrypt(new byte[]{}, 153) + originUrl);
            StringBuilder urlBuilder = new StringBuilder(originUrl);
            if (!TextUtils.isEmpty(originUrl)) {
                if (!originUrl.contains(StringDecoder.decrypt(new byte[]{}, 21))) {
                    urlBuilder.append(StringDecoder.decrypt(new byte[]{}, 110));
                }
            }
            final String finalUrl = urlBuilder.toString();
            Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 201) + adItem.getId(), StringDecryptor.decrypt2(new byte[]{}, 216) + finalUrl);
            if (canShowAd(finalUrl)) {
                Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 55) + adItem.getId(), StringDecryptor.decrypt2(new byte[]{}, 143) + originUrl + StringDecoder.decrypt(new byte[]{}, 107));
                markAdRequested(originUrl);
                MainThread.postDelayed3(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 214) + adItem.getId(), StringDecoder.decrypt(new byte[]{}, 219) + finalUrl + StringDecryptor.decrypt2(new byte[]{}, 18));
                        requestAdSimple(finalUrl);
                    }
                }, 1500);
            } else {
                Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 212) + adItem.getId(), StringDecryptor.decrypt2(new byte[]{}, 235) + finalUrl + StringDecryptor.decrypt2(new byte[]{}, 34));
            }
            
        }
    }
    
    public View tipView;
    
    /**
     * Hides tipView for either of two decoded commands; any other command does nothing, and
     * command must be non-null.
     */
    public void handleAdAction(String command) {
        if (command.equals(StringDecoder.decrypt(new byte[]{}, 26))
                || command.equals(StringDecoder.decrypt(new byte[]{}, 220))) {
            AdViewUtil.hideView(tipView);
        }
    }
    /**
     * Sessions matched by ad or by slot in the dispatch methods. Only dispatchSlotResult iterates
     * this list under synchronized; the other loops and removeListener take no lock.
     */
    public final ArrayList<NativeAdSession> listeners = new ArrayList<>();
    
    public void removeListener(NativeAdSession listener) {
        listeners.remove(listener);
    }
    
    /**
     * Posts with a 10 ms delay. Unlike the other dispatchers, which stop at the first match, it
     * loads adItem into every session with the given slot, then tells the registry that loading
     * for adKey has ended even when no session matched.
     */
    public void dispatchSlotResult(int slot, String adKey, AdItem adItem) {
        MainThread.postDelayed3(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (NativeAdSession session : listeners) {
                        if (session != null && session.getSlot() == slot) {
                            session.load(adItem);
                        }
                    }
                }
                NativeAdRegistry.getRegistry().notifyLoadEnd(adKey);
            }
        }, 10L);
    }
}
