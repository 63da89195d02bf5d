/*
 * Collects analytics events, filters them against stored and remote rules, adds common fields, and
 * then buffers, sends or caches each one for batch upload. Before init succeeds, events go to
 * ConfigStore.saveRecord instead of the cache. Once initialized, excluded names are sent at once
 * and the rest are cached, with an upload at 30 records. Separately, onPageResume, markStart and
 * onPageLeave share resumeTime to measure how long an IBase activity stays visible.
 */
package app.scheduling;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config.loader.TimeSyncManager;
import app.config.store.ConfigStore;
import app.sdk.analytics.core.DeviceInfo2;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import sdk.events.cache.EventCache;

import com.qq.e.base.IBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StatsReporter {
    /**
     * Created lazily by getInstance; every caller shares this one object, so its fields are shared
     * state.
     */
    public static StatsReporter instance;
    public Context context;
    /**
     * A value of 0 means no visible period is open; onPageLeave resets it to 0 after reporting.
     */
    public long resumeTime = 0;
    // 是否已完成初始化
    public boolean initialized = false;
    public long startTime = 0;

    public static StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    public void saveValue(String value) {
        KvStore.putString(StringDecoder.decode(new byte[]{}, 27), value);
    }

    /**
     * Synchronized, so concurrent callers are handled one at a time in call order.
     */
    public synchronized void trackEvent(String eventName, Map<String, Object> params) { // 步骤1： 业务方调用方法，传递事件名字和参数
        try {
            // Filtering uses the untrimmed name and the caller's map, which may still be null at
            // this point.
            if (shouldSkipEvent(eventName, params)) return;
            String trimmedEventName = trimText(eventName);// 步骤2： 去掉事件名前后的空格
            if (params == null)
                params = new HashMap<>();// 业务方可以没有传递事件参数，params为空，但是要加上公共参数，要保证params不为空

            // For these two names the timing params go in first, so any common field with the same
            // key written next replaces them.
            if (StringDecoder.decode(new byte[]{}, 141).equals(trimmedEventName) || StringDecryptor.decrypt(new byte[]{}, 93).equals(trimmedEventName))
                params.putAll(ConfigStore.getInstance().buildTimingParams(trimmedEventName, 0));
            fillCommonParams(trimmedEventName, params); // 填充一些公有参数
            // Buffered events skip TrackingCache and EventCache entirely, but they already carry
            // the common fields and used up sequence numbers.
            if (!initialized) { // 步骤3： 未初始化时先暂存事件
                ConfigStore.getInstance().saveRecord(trimmedEventName, params);
                return;
            }
            TrackingCache.getInstance().dispatchEvent(trimmedEventName, params);
            // A true result means the event was already sent directly, so it is not cached as
            // well.
            if (!tryHandleEvent(trimmedEventName, params)) {
                EventCache.getInstance().insertRecord(trimmedEventName, new JSONObject(params).toString());// 步骤5：写入事件缓存
            }
            // Because the check is >=, an upload is attempted for the 30th cached record and again
            // for each one after it until the count drops.
            if (EventCache.getInstance().getCachedCount() >= 30) {// 步骤6：缓存达到 30 条时上传
                EventCache.getInstance().upload();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 215), StringDecryptor.decrypt(new byte[]{}, 224) + t);
        }
    }

    public String getDailyStatus() {
        Date now = TimeSyncManager.getInstance().getNow();
        // 24*60*60*1000 is 86,400,000 ms, which still fits in an int. A missing stored time
        // defaults to 0, so the difference is huge and the result counts as over time.
        boolean isOverTime = now.getTime() - KvStore.getLong(StringDecryptor.decrypt(new byte[]{}, 61), 0) >= 24 * 60 * 60 * 1000;
        return isOverTime ? StringDecryptor.decrypt(new byte[]{}, 146) : StringDecoder.decode(new byte[]{}, 245);
    }

    public void onPageResume(Activity activity) {
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 132), StringDecryptor.decrypt(new byte[]{}, 208) + activity.getLocalClassName());
        // 界面可见
        if (activity instanceof IBase) {
            // Only the first resume sets the time; later resumes keep the earliest start until
            // onPageLeave clears it.
            if (resumeTime == 0) {
                resumeTime = TimeSyncManager.getInstance().getNow().getTime();
            }
        }
    }

    public void sendEventNow(String name, HashMap<String, Object> map) {
        EventCache.getInstance().sendEvent(name, map);
    }

    public void removeEntry(String key) {
        ConfigStore.getInstance().mergeParams(key);
    }

    /**
     * Excluded names bypass the batch cache and go straight through EventCache.sendEvent.
     */
    public final boolean tryHandleEvent(String trimmedEventName, Map<String, Object> params) {
        if (RemoteConfig.getInstance().isExcluded(trimmedEventName)) {
            EventCache.getInstance().sendEvent(trimmedEventName, params);
            return true;
        }
        return false;
    }

    public void startCache() {
        // Despite the method name, this stops the TaskScheduler schedule.
        TaskScheduler.getInstance().stopSchedule();
    }

    /**
     * Three checks run in order, and the first match skips the event: report mode 0 blocks
     * everything, then a stored setting allows only whitelisted names, then any name classified as
     * something other than -1 is handed to RemoteConfig.
     */
    public boolean shouldSkipEvent(String eventName, Map<String, Object> params) {
        if (ConfigStore.getInstance().getReportMode() == 0) {
            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 254));
            return true;
        }
        String dateShowConfig = KvStore.getString(StringDecryptor.decrypt(new byte[]{}, 215), "");
        if (StringDecryptor.decrypt(new byte[]{}, 41).equals(dateShowConfig)) {
            if (!RemoteConfig.getInstance().isWhitelisted(eventName)) {
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 30), eventName + StringDecryptor.decrypt(new byte[]{}, 49) + dateShowConfig + StringDecryptor.decrypt(new byte[]{}, 123));
                return true;
            }
        }

        int reportMode = RemoteConfig.getInstance().classifyName(eventName);
        if (reportMode != -1) {
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 188), StringDecryptor.decrypt(new byte[]{}, 217) + eventName + StringDecoder.decode(new byte[]{}, 160) + params);
            // The event is recorded under its classification code instead of going through the
            // normal path.
            RemoteConfig.getInstance().recordEvent(reportMode, eventName, params);
            return true;
        }

        return false;
    }

    /**
     * put replaces existing keys, so these fields overwrite caller values with the same keys. The
     * custom config map is merged last and overrides all of them.
     */
    public void fillCommonParams(String eventName, Map<String, Object> params) {
        params.put(StringDecoder.decode(new byte[]{}, 247), eventName);
        params.put(StringDecryptor.decrypt(new byte[]{}, 142), TimeSyncManager.getInstance().getNow().getTime());
        params.put(StringDecoder.decode(new byte[]{}, 17), UUID.randomUUID().toString());
        // Both counters increment for every event that passes filtering, including events buffered
        // before init.
        params.put(StringDecoder.decode(new byte[]{}, 234), ConfigStore.getInstance().incrementInt(StringDecoder.decode(new byte[]{}, 7), 1));// 顺序保持自增
        params.put(StringDecoder.decode(new byte[]{}, 179), ConfigStore.getInstance().incrementInt(StringDecryptor.decrypt(new byte[]{}, 9), 1));
        // Written as 1 or 0 so that it serializes as a number.
        params.put(StringDecryptor.decrypt(new byte[]{}, 180), TimeSyncManager.getInstance().synced ? 1 : 0);
        params.put(StringDecoder.decode(new byte[]{}, 116), KvStore.getString(StringDecryptor.decrypt(new byte[]{}, 86), ""));
        params.put(StringDecoder.decode(new byte[]{}, 160), TimeSyncManager.getInstance().elapsedRealtime());
        HashMap<String, Object> config = ConfigStore.getInstance().config;// 添加自定义的公共参数
        if (config != null && config.size() > 0) {
            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 206) + config);
            params.putAll(config);
        }
    }

    public final String trimText(String text) {// 去掉事件名前后的空格
        try {
            // TextUtils.isEmpty is true for null and "", so both are returned unchanged.
            if (TextUtils.isEmpty(text)) {
                return text;
            }
            text = text.trim();
            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 254) + text);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return text;
    }

    public void recordFirstLaunch() {
        long x = KvStore.getLong(StringDecryptor.decrypt(new byte[]{}, 83), 0);
        // The current time is written only while the read value is still 0.
        if (x == 0) {
            KvStore.putLong(StringDecryptor.decrypt(new byte[]{}, 161), TimeSyncManager.getInstance().getNow().getTime());
        }
    }

    public void markStart() {
        // Both fields use the same synced clock, so a later onPageLeave measures from this moment
        // if no resume set it earlier.
        startTime = TimeSyncManager.getInstance().getNow().getTime();
        // 如果 resumeTime 尚未设置, 则使用当前时间作为resumeTime
        if (resumeTime == 0) resumeTime = TimeSyncManager.getInstance().getNow().getTime();
    }

    public void initApplication(Application application) {
        RemoteConfig.getInstance().fetchConfig();
        ConfigStore.getInstance().loadRecords();
    }

    public void reportStringMap(String s, HashMap<String, String> hashMap) {
        ConfigStore.getInstance().reportEvent(s, hashMap);
    }

    public void onPageLeave(Activity activity) {
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 149), StringDecryptor.decrypt(new byte[]{}, 88) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 171), StringDecryptor.decrypt(new byte[]{}, 122) + resumeTime);
            // Reading and resetting resumeTime under the lock ensures only one leave reports a
            // given visible period.
            synchronized (this) {
                if (resumeTime > 0) {
                    // For example, a resume at 1,000 and a leave at 4,500 give 3,500 ms. A zero or
                    // negative difference, such as after a clock adjustment, is not reported.
                    int duration = (int) (TimeSyncManager.getInstance().getNow().getTime() - resumeTime);
                    resumeTime = 0;
                    if (duration > 0) {
                        TrackingCache.getInstance().reportCount(duration);
                    }
                }
            }
            // The upload runs on every leave of an IBase activity, even when no duration was
            // reported.
            EventCache.getInstance().upload();
        }
    }

    public void reportWithCode(int code, String activityNameLowerCase2, String activityNameLowerCase) {
        HashMap<String, Object> timingParams = TrackingCache.getInstance().buildRecord(code, activityNameLowerCase2, activityNameLowerCase);
        // This goes through trackEvent, so the built record passes the same filtering and gets the
        // same common fields.
        trackEvent(StringDecryptor.decrypt(new byte[]{}, 71), timingParams);
    }

    public void init(Context context) {
        // 初始化 eventcache、设备信息、scheduler 等组件
        if (initialized) return;
        Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 65), StringDecryptor.decrypt(new byte[]{}, 72));
        // The context is kept even if a later step throws.
        this.context = context;
        try {
            flushPending();
            ConfigStore.getInstance().setInt(StringDecryptor.decrypt(new byte[]{}, 166), 0);
            RemoteConfig.getInstance().reportDeviceInfo();
            TimeSyncManager.getInstance().syncTime();
            EventCache.getInstance().init(context);
            DeviceInfo2.getInstance().loadDeviceInfo();
            TrackingCache.getInstance().loadState();
            TaskScheduler.getInstance().startSchedule();
            ConfigStore.getInstance().loadParams();
            ConfigStore.getInstance().loadConfig();
            EventCache.getInstance().uploadCached();
            // Set only after every step completes; if any step throws, the flag stays false,
            // events keep being buffered, and the next init call reruns all the steps.
            initialized = true;
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 145), StringDecryptor.decrypt(new byte[]{}, 62) + t);
        }
    }

    public void flushPending() {
        ConfigStore.getInstance().markTimestamp();
    }

    public void sendJsonEvent(String name, HashMap<String, Object> map) {
        // Skips filtering and common fields, writes the JSON straight to the cache, and asks for
        // the cached records to upload immediately.
        EventCache.getInstance().insertIntoCache(name, new JSONObject(map).toString());
        EventCache.getInstance().uploadCached();
    }

    public void setGlobalParams(Map<String, Object> map) {
        // Stores caller-supplied params in ConfigStore.
        ConfigStore.getInstance().setConfig(map);
    }

}
