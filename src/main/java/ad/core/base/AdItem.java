package ad.core.base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ads.ui.overlay.NativeAdView;
import app.config.loader.Logger;

/** One ad of the ad config: its values (one string map), its status, and the events it reports to AdController. */
public class AdItem {
    public static final int STATUS_LOADED = 1;
    public static final int STATUS_LOAD_FAILED = 2;
    public static final int STATUS_CLOSED = 3;
    public static final int STATUS_RELEASED = 4;
    private static final String TAG = "AdItem";
    /** Ad types that open their own full-screen activity. */
    private static final String[] FULL_SCREEN_TYPES = {"splash", "plaque", "plaqueVideo", "video"};

    public enum AdEventType { READY, SHOW, CLICK, CLOSE, FINISH, DISMISS, FAILED, LOAD_FAILED, ERROR }

    public interface CloseListener {
        void onClose();
    }

    private final HashMap<String, String> values = new HashMap<>();
    private int status;
    private boolean tracking = true;
    private CloseListener closeListener;

    public AdItem(Map<String, String> params) {
        values.putAll(params);
    }

    /** Reports an event of an ad that is not registered (no id), by its key and code. */
    public static void report(String key, AdEventType type, String code) {
        Logger.logDebug(TAG, key + " " + type + " " + code);
    }

    public static void reportEventStatic(String key, AdEventType type, String code) {
        report(key, type, code);
    }

    public static void reportEvent(String key, AdEventType type, int id) {
        report(key, type, String.valueOf(id));
    }

    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** The value as an int; -1 when it is absent or no number. */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getValue(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getIntParam(String key) {
        return getInt(key);
    }

    public String getExtra(String key) {
        return getValue(key);
    }

    public void putExtra(String key, String value) {
        values.put(key, value);
    }

    public String getParam(String key) {
        return getValue(key);
    }

    public void putParam(String key, String value) {
        values.put(key, value);
    }

    public String getConfig(String key) {
        return getValue(key);
    }

    public void putConfig(String key, String value) {
        values.put(key, value);
    }

    /** The ad's id in the ad config; -1 when it is not a registered ad. */
    public int getId() {
        return getInt("id");
    }

    public int getSlotId() {
        return getId();
    }

    public int getIndex() {
        return getId();
    }

    public int getState() {
        return getId();
    }

    /** The platform's code (position id) of the ad. */
    public String getAdId() {
        return getValue("adId");
    }

    public String getPosId() {
        return getAdId();
    }

    public String getAppId() {
        return getValue("appId");
    }

    public String getAdUnitCode() {
        return getValue("unitCode");
    }

    public void setAdUnitCode(String code) {
        values.put("unitCode", code);
    }

    public void setAdUnitId(String id) {
        values.put("unitId", id);
    }

    /** The game's position name of the ad. */
    public String getName() {
        return getValue("name");
    }

    public String getAdName() {
        return getName();
    }

    public String getSlotName() {
        return getName();
    }

    public String getLabel() {
        return getName();
    }

    /** The game's slot the ad was asked for (requestAd); -1 when none. */
    public int getSlot() {
        return getInt("slot");
    }

    public String getType() {
        return getValue("type");
    }

    public String getAdType() {
        return getType();
    }

    /** The kind of impression tracking; -1 for none. */
    public int getSlotType() {
        return getInt("slotType");
    }

    /** The name of the ad platform (BaseAdPlatform.getName) that serves the ad. */
    public String getSource() {
        return getValue("source");
    }

    public String getPlatform() {
        return getSource();
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public int getOpenCode() {
        return getInt("openCode");
    }

    public int getLayoutType() {
        return getInt("layout");
    }

    public int getLayoutMode() {
        return getLayoutType();
    }

    public int getTemplateType() {
        return getLayoutType();
    }

    public String getStyle() {
        return getValue("style");
    }

    public String getAdSize() {
        return getValue("adSize");
    }

    /** The ad's display format (banner views lay out by it). */
    public String getFormat() {
        return getValue("format");
    }

    /** The ad's category (banner views lay out by it). */
    public String getCategory() {
        return getValue("category");
    }

    public String getUrl() {
        return getValue("url");
    }

    public boolean isVideo() {
        return Boolean.parseBoolean(getValue("video"));
    }

    /** True for an ad that opens its own full-screen activity. */
    public boolean isRetryable() {
        return Arrays.asList(FULL_SCREEN_TYPES).contains(getType());
    }

    public boolean matchesAd(AdItem other) {
        return other != null && (other == this || other.getId() == getId());
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Readies the ad for a new opening: its impressions count again. */
    public void prepare() {
        tracking = true;
    }

    /** Hook before the ad's view attaches again; no values are derived ahead, so nothing to redo. */
    public void refresh() {
    }

    /** Hook when a registered ad's view attaches; its showing is reported by the view's impression tracking. */
    public void handleRetry() {
    }

    /** Takes the values and status of another copy of this ad. */
    public void update(AdItem other) {
        values.putAll(other.values);
        status = other.status;
    }

    public void setCloseCallback(CloseListener listener) {
        closeListener = listener;
    }

    public void setLoaded() {
        status = STATUS_LOADED;
    }

    public void notifyLoaded() {
        AdController.getInstance().handleStatusChange(this);
    }

    public void markLoaded() {
        setLoaded();
        notifyLoaded();
    }

    public void markReady() {
        markLoaded();
    }

    public void onReady() {
        setLoaded();
    }

    public void onLoaded() {
        notifyLoaded();
    }

    /** The native ad's view data is built: it goes to the native renderer and the ad is loaded. */
    public void onViewReady(NativeAdView view) {
        NativeAdManager.getInstance().putNativeData(getId(), view);
        markLoaded();
        AdController.getInstance().notifyNativeLoaded(this);
    }

    private void loadFailed(String... info) {
        Logger.logDebug(TAG, this + " load failed " + Arrays.toString(info));
        status = STATUS_LOAD_FAILED;
        AdController.getInstance().handleStatusChange(this);
    }

    public void onLoadFailed(String code, String msg) {
        loadFailed(code, msg);
    }

    public void onLoadFailed(String code, String msg, String platformCode, String platformMsg) {
        loadFailed(code, msg, platformCode, platformMsg);
    }

    public void reportFailure(String code, String msg, String platformCode, String platformMsg) {
        loadFailed(code, msg, platformCode, platformMsg);
    }

    public void reportNoImage(String code, String msg) {
        loadFailed(code, msg);
    }

    private void openFailed(String... info) {
        Logger.logDebug(TAG, this + " open failed " + Arrays.toString(info));
        AdController.getInstance().dispatchFailure(this, null);
    }

    public void notifyError(String code, String msg) {
        openFailed(code, msg);
    }

    public void onShowError(String code, String msg) {
        openFailed(code, msg);
    }

    public void reportError(String code, String msg) {
        openFailed(code, msg);
    }

    public void reportError(String code, String msg, String platformCode, String platformMsg) {
        openFailed(code, msg, platformCode, platformMsg);
    }

    public void reportNotReady(String code, String msg, String platformCode, String platformMsg) {
        openFailed(code, msg, platformCode, platformMsg);
    }

    public void report(String code, String msg, String platformCode, String platformMsg) {
        openFailed(code, msg, platformCode, platformMsg);
    }

    public void reportEvent(String code, String msg, String platformCode, String platformMsg) {
        openFailed(code, msg, platformCode, platformMsg);
    }

    public void trackEvent(String code, String msg, String platformCode, String platformMsg) {
        openFailed(code, msg, platformCode, platformMsg);
    }

    /** The ad opened. */
    public void onShow() {
        AdController.getInstance().onAdOpened(this);
    }

    /** The ad was seen; counted once an opening. */
    public void recordImpression() {
        if (tracking) {
            tracking = false;
            AdController.getInstance().onAdDisplayed(this);
        }
    }

    public void onExpose() {
        recordImpression();
    }

    public void trackEvent(String event, String detail) {
        if (tracking) {
            Logger.logDebug(TAG, this + " " + event + " " + detail);
        }
    }

    public void stopTracking() {
        tracking = false;
    }

    public void onClick() {
        AdController.getInstance().onAdClicked(this);
    }

    public void closeAd() {
        status = STATUS_CLOSED;
        if (closeListener != null) {
            closeListener.onClose();
        }
        AdController.getInstance().handleStatusChange(this);
    }

    public void onFinish() {
        closeAd();
    }

    public void release() {
        status = STATUS_RELEASED;
        AdController.getInstance().onStatusReleased(this);
    }

    public void destroy() {
        release();
    }

    @Override
    public String toString() {
        return "AdItem" + values;
    }
}
