/*
 * Decides whether a splash or interstitial ad may be shown and closes it again after a random
 * delay, using the shared SplashAdController.splashConfig and counters kept in KvStore. shouldShow
 * combines the global open flag, daily and total show limits, and, for non-full requests, a
 * percentage drawn from slot or rule settings. scheduleFinish bumps both counters, picks a display
 * time from configured values and posts a task that finishes the ad activity or closes the native
 * ad, then notifies the single static callback once. initialize sets open from remote config and
 * re-reads it on each splash event, while resetDailyCounterIfNewDay zeroes the daily count when
 * the stored date differs.
 */
package app.ads.schedule;

import android.app.Activity;

import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.injection.AdCallbacks.PlaqueAgent;
import app.settings.impl.model.SettingsConfig;
import ad.core.base.NativeAdManager;
import analytics.report.BannerAgent;
import analytics.report.ReportSlot;
import analytics.report.SdkCore;

import com.evtelin.events.PluginDispatcher;
import app.config2.RemoteConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 广告调度器
 * 负责广告显示策略的控制，包括：
 * 1. 广告展示概率控制
 * 2. 展示次数限制
 * 3. 广告展示后的随机延时关闭
 */
public class AdScheduler {
    /**
     * 广告总开关
     */
    public static boolean open = true;

    /**
     * 广告回调接口
     */
    public static PlaqueAgent callback;

    // 预先调用字符串解码
    static {
        // Return values are discarded, so these calls only run their side effects when the class
        // is first loaded.
        StringDecoder.decrypt(new byte[]{}, 209);
        StringDecoder.decrypt(new byte[]{}, 25);
        StringDecryptor.decrypt(new byte[]{}, 178);
        StringDecryptor.decrypt(new byte[]{}, 42);
        StringDecryptor.decrypt(new byte[]{}, 69);
    }

    /**
     * 上报事件
     * @param event 事件类型
     * @param msg 事件消息
     */
    public static void reportEvent(int event, String msg) {
        // Builds a two-entry map of event code, as a decimal string, and message, then sends it
        // through the plugin dispatcher under a fixed event name.
        HashMap<String, String> data = new HashMap<>();
        data.put(StringDecoder.decrypt(new byte[]{}, 44), event + "");
        data.put(StringDecoder.decrypt(new byte[]{}, 217), msg);
        PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(), StringDecoder.decrypt(new byte[]{}, 47), data);
    }

    /**
     * Picks the secondary range when key matches its name and that range exists, otherwise the
     * primary range under the same conditions; the secondary check runs first, and an unmatched
     * key or missing config yields 0.
     */
    public static int getSlotValue(String key, String slot, String type) {
        if (SplashAdController.splashConfig == null) return 0;        // 配置为空, 返回0
        SettingsConfig.Range posCfg = null;
        if (SplashAdController.splashConfig.getSecondaryRange() != null && StringDecoder.decrypt(new byte[]{}, 31).equals(key)) {
            posCfg = SplashAdController.splashConfig.getSecondaryRange();
        } else if (SplashAdController.splashConfig.getPrimaryRange() != null && StringDecoder.decrypt(new byte[]{}, 250).equals(key)) {
            posCfg = SplashAdController.splashConfig.getPrimaryRange();
        }
        if (posCfg == null) {        // 配置为空, 返回0
            return 0;
        }
        // One type string selects the range minimum; every other type, including unexpected ones,
        // falls through to the maximum.
        if (type.equals(StringDecoder.decrypt(new byte[]{}, 32))) {
            return posCfg.min;
        }
        return posCfg.max;
    }

    /**
     * 广告命中判断
     * @param isFull 为true时不做概率判断
     * @return 是否显示广告
     */
    public static boolean shouldShow(boolean isFull, String pos, String position) {
        // A full request skips the random draw and depends only on the switch and the two limits.
        if (isFull) {
            if (open && isUnderDailyLimit() && isUnderTotalLimit()) {
                // 满足条件, 显示广告
                return true;
            }
        } else {
            Random rand = new Random();
            // nextInt(100) gives 0..99, so a rate of 30 passes for 0..29, 30 of the 100 values;
            // rate 0 never passes and rate 100 or more always does.
            int nextInt = rand.nextInt(100);
            int rate = getInterval(pos, position);
            Logger.logDebug(SplashAdController.TAG, StringDecryptor.decrypt(new byte[]{}, 176) + rate + StringDecryptor.decrypt(new byte[]{}, 153) + nextInt);
            // Because of short-circuit evaluation the limit checks, which log and read KvStore,
            // run only while open is true.
            if (open && isUnderDailyLimit() && isUnderTotalLimit() && nextInt < rate) {
                // 满足条件, 显示广告
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialPlacement(String placement) {
        return StringDecryptor.decrypt(new byte[]{}, 57).equals(placement) || StringDecryptor.decrypt(new byte[]{}, 54).equals(placement);
    }

    /**
     * 检查是否允许显示广告
     * @return 如果允许显示返回true，否则返回false
     */
    public static boolean isUnderDailyLimit() {
        // With no config loaded the answer is false, which blocks every ad through shouldShow.
        String tag = SplashAdController.TAG;
        if (SplashAdController.splashConfig == null) {
            Logger.logDebug(tag, StringDecoder.decrypt(new byte[]{}, 16));
            return false;
        }
        Logger.logDebug(tag, StringDecryptor.decrypt(new byte[]{}, 100) + KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 121), 0) + StringDecoder.decrypt(new byte[]{}, 238) + SplashAdController.splashConfig.getDailyLimit());
        // The comparison is strict: a limit of 3 allows shows while the stored count is 0, 1 or 2,
        // and a limit of 0 blocks all shows; a missing count reads as 0.
        return KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 167), 0) < SplashAdController.splashConfig.getDailyLimit();
    }

    /**
     * 广告展示次计数
     */
    public static void incrementCounters() {
        // Both counts are read before either write, and each write stores its read value plus one,
        // so a daily count of 4 becomes 5.
        int dailyCount = KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 235), 0);
        int sumCount = KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 64), 0);
        KvStore.putInt(StringDecryptor.decrypt(new byte[]{}, 223), dailyCount + 1);
        KvStore.putInt(StringDecoder.decrypt(new byte[]{}, 59), sumCount + 1);
        Logger.logDebug(SplashAdController.TAG, StringDecoder.decrypt(new byte[]{}, 93) + (dailyCount + 1));
    }

    public static int getWeight(String key) {
        // Returns the rule weight for key, or 0 when the config, its rules or that entry is
        // absent; getInterval uses this as the percentage fallback.
        if (SplashAdController.splashConfig != null && SplashAdController.splashConfig.getRules() != null && SplashAdController.splashConfig.getRules().ruleMap.size() > 0 && SplashAdController.splashConfig.getRules().ruleMap.containsKey(key)) {
            return SplashAdController.splashConfig.getRules().ruleMap.get(key).weight;
        }
        return 0;
    }

    public static int getConfigOrDefault(String key, String fieldName) {
        if (SplashAdController.splashConfig == null) return 0;
        if (SplashAdController.splashConfig.getRules() != null && SplashAdController.splashConfig.getRules().ruleMap.size() > 0 && SplashAdController.splashConfig.getRules().ruleMap.containsKey(key)) {
            SettingsConfig.Rule rule = SplashAdController.splashConfig.getRules().ruleMap.get(key);
            // One field name selects rule.end; any other name selects rule.offset.
            return fieldName.equals(StringDecoder.decrypt(new byte[]{}, 57)) ? rule.end : rule.offset;
        }
        return 0;
    }

    public static int resolveLimit(String key, String adType) {
        // -1 here means no config; when the slot entry is absent or its repeat is -1, the rule
        // margin from getMaxCount is used instead, which is 0 when that rule is also absent.
        if (SplashAdController.splashConfig == null) return -1;
        int maxTimes = -1;
        if (SplashAdController.splashConfig.slotsByName.size() > 0 && SplashAdController.splashConfig.slotsByName.containsKey(key)) {
            maxTimes = SplashAdController.splashConfig.slotsByName.get(key).repeat;
        }
        if (maxTimes == -1) {          // 未配置(-1)时，使用adType的配置
            maxTimes = getMaxCount(adType);
        }
        Logger.logTrace(SplashAdController.TAG, SplashAdController.TAG + StringDecryptor.decrypt(new byte[]{}, 241) + maxTimes);
        return maxTimes;
    }

    /**
     * Slot settings take priority; when the map is empty or has no entry for key, the value comes
     * from the rule for position via getConfigOrDefault.
     */
    public static int resolveSlotValue(String key, String position, String type) {
        if (SplashAdController.splashConfig == null) return 0;
        if (SplashAdController.splashConfig.slotsByName.size() > 0) {
            if (SplashAdController.splashConfig.slotsByName.containsKey(key)) {
                SettingsConfig.Slot ruleCfg = SplashAdController.splashConfig.slotsByName.get(key);
                if (type.equals(StringDecoder.decrypt(new byte[]{}, 233))) {
                    return ruleCfg.end;
                }
                return ruleCfg.step;
            } else {
                // key没匹配到，使用position的配置
                return getConfigOrDefault(position, type);
            }
        } else {
            // 配置为空，使用position的配置
            return getConfigOrDefault(position, type);
        }
    }

    /**
     * 获取广告展示概率（与0-99的随机数比较）
     * @param position 未匹配到key时使用的场景
     * @return 广告展示概率
     */
    public static int getInterval(String key, String position) {
        // An empty slot map returns 0 without consulting position, unlike resolveSlotValue, which
        // falls back in that case.
        if (SplashAdController.splashConfig != null && SplashAdController.splashConfig.slotsByName.size() > 0) {
            if (SplashAdController.splashConfig.slotsByName.containsKey(key)) {
                SettingsConfig.Slot ruleCfg = SplashAdController.splashConfig.slotsByName.get(key);
                // A start of -1 marks the slot percentage as unset, so the rule weight for
                // position is used instead.
                if (ruleCfg.start != -1) return ruleCfg.start;
            }
            // 使用position对应场景的配置
            return getWeight(position);
        }
        return 0;
    }

    /**
     * 广告展示完成后随机延时关闭
     */
    public static void scheduleFinish(WeakReference<Activity> ref, int placementId, String pos, String position) {
        // 累加日累计数 和 总累计数
        incrementCounters();
        // Counters are bumped before the close is scheduled, so the show counts even if the task
        // later finds nothing to close.
        Random random = new Random();
        // 延时关闭
        int delay;
        int min;
        // Two placements read from the splash ranges, all others from slot or rule settings; in
        // both branches delay is the spread between two configured values and min is the base time
        // in seconds.
        if (isSpecialPlacement(pos)) {
            delay = getSlotValue(pos, position, StringDecryptor.decrypt(new byte[]{}, 79)) - getSlotValue(pos, position, StringDecoder.decrypt(new byte[]{}, 49));
            min = getSlotValue(pos, position, StringDecryptor.decrypt(new byte[]{}, 154));
        } else {
            delay = resolveSlotValue(pos, position, StringDecryptor.decrypt(new byte[]{}, 102)) - resolveSlotValue(pos, position, StringDecryptor.decrypt(new byte[]{}, 199));
            min = resolveSlotValue(pos, position, StringDecoder.decrypt(new byte[]{}, 47));
        }
        // Random.nextInt throws for a bound of 0 or less, so a zero or negative spread is raised
        // to 1, which always draws 0.
        delay = Math.max(delay, 1);
        // For example a spread of 5 and a base of 3 gives 3 plus 0..4, so 3 to 7 seconds, posted
        // as 3000 to 7000 ms.
        int showTime = min + random.nextInt(delay);
        Logger.logDebug(SplashAdController.TAG, StringDecryptor.decrypt(new byte[]{}, 165) + showTime);
        MainThread.postDelayed3(new Runnable() {
            @Override
            public void run() {
                // A live activity is finished, otherwise the ad is treated as native and closed by
                // placementId.
                if (ref != null && ref.get() != null) {
                    // For one placement the current activity's task is sent to the background
                    // before the ad activity finishes.
                    if (pos.equals(StringDecoder.decrypt(new byte[]{}, 104))) {
                        SdkCore.getSdk().getCurrentActivity().moveTaskToBack(true); // 退出到后台
                    }
                    ref.get().finish();
                } else {
                    // 关闭原生广告
                    NativeAdManager.getInstance().closeNativeAdById(placementId);
                }
                // The listener is read when the task runs, not when it was scheduled, and is
                // cleared after one call so it is notified at most once.
                if (callback != null) {
                    callback.onFinished(placementId);
                    callback = null;
                }
            }
        }, showTime * 1000);
    }

    /**
     * 检查是否未超过总展示次数限制
     * @return 如果允许显示返回true，否则返回false
     */
    public static boolean isUnderTotalLimit() {
        // Same pattern as isUnderDailyLimit but against the total limit, so a missing config again
        // blocks display.
        String tag = SplashAdController.TAG;
        if (SplashAdController.splashConfig == null) {
            Logger.logDebug(tag, StringDecoder.decrypt(new byte[]{}, 62));
            return false;
        }
        Logger.logDebug(tag, StringDecoder.decrypt(new byte[]{}, 222) + KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 192), 0) + StringDecryptor.decrypt(new byte[]{}, 86) + SplashAdController.splashConfig.getTotalLimit());
        return KvStore.getInt(StringDecoder.decrypt(new byte[]{}, 248), 0) < SplashAdController.splashConfig.getTotalLimit();
    }

    public static int getMaxCount(String key) {
        // Returns the rule margin for key, or 0 if none exists; resolveLimit uses it when the slot
        // has no repeat count.
        if (SplashAdController.splashConfig != null && SplashAdController.splashConfig.getRules() != null && SplashAdController.splashConfig.getRules().ruleMap.size() > 0 && SplashAdController.splashConfig.getRules().ruleMap.containsKey(key)) {
            return SplashAdController.splashConfig.getRules().ruleMap.get(key).margin;
        }
        return 0;
    }

    public static void resetDailyCounterIfNewDay() {
        // The stored date defaults to an empty string, so the first call always resets; within
        // this class the daily count is only set back to zero here, while the total count is never
        // reset.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decrypt(new byte[]{}, 153));
        String currentDate = sdf.format(new Date());
        String savedDate = KvStore.getString(StringDecoder.decrypt(new byte[]{}, 253), "");
        if (!currentDate.equals(savedDate)) {
            Logger.logTrace(SplashAdController.TAG, SplashAdController.TAG + StringDecryptor.decrypt(new byte[]{}, 178) + KvStore.getInt(StringDecryptor.decrypt(new byte[]{}, 68), 0));
            // 重置每日展示计数器为0
            KvStore.putInt(StringDecryptor.decrypt(new byte[]{}, 10), 0);
            // 更新保存的日期为当前日期
            KvStore.putString(StringDecryptor.decrypt(new byte[]{}, 210), currentDate);
            Logger.logTrace(SplashAdController.TAG, SplashAdController.TAG + StringDecoder.decrypt(new byte[]{}, 78));
        }
    }

    /**
     * Only one listener is held; a later call replaces an earlier one that has not yet been
     * notified.
     */
    public static void setCallback(PlaqueAgent placeListener) {
        callback = placeListener;
    }

    /**
     * 构建广告状态JSON对象
     * @param isEmpty 为true时返回固定内容
     * @return 广告状态JSON对象，配置为空时返回null
     */
    public static JSONObject buildStatusJson(String pos, boolean isEmpty) {
        JSONObject data = new JSONObject();
        // The fixed content is returned at once; if a put throws, the object keeps whatever
        // entries were added and control falls into the config path below.
        if (isEmpty) {
            try {
                data.put(StringDecoder.decrypt(new byte[]{}, 167), StringDecoder.decrypt(new byte[]{}, 205));
                data.put(StringDecryptor.decrypt(new byte[]{}, 31), StringDecoder.decrypt(new byte[]{}, 181));
                data.put(StringDecoder.decrypt(new byte[]{}, 148), StringDecoder.decrypt(new byte[]{}, 1));
                data.put(StringDecryptor.decrypt(new byte[]{}, 162), StringDecryptor.decrypt(new byte[]{}, 221));
                return data;
            } catch (Exception e1) { // JSON异常，直接吞掉
                e1.printStackTrace();
            }
        }
        // Null is returned only when no config is loaded; a position without a rule yields an
        // empty object rather than null.
        if (SplashAdController.splashConfig == null) return null;
        // 从Rules中获取场景配置
        if (SplashAdController.splashConfig.getRules() != null && SplashAdController.splashConfig.getRules().ruleMap.size() > 0 && SplashAdController.splashConfig.getRules().ruleMap.containsKey(pos)) {
            SettingsConfig.Rule ruleCfg = SplashAdController.splashConfig.getRules().ruleMap.get(pos);
            try {
                data.put(StringDecoder.decrypt(new byte[]{}, 196), ruleCfg.minLevel);
                data.put(StringDecoder.decrypt(new byte[]{}, 181), ruleCfg.maxLevel);
                data.put(StringDecryptor.decrypt(new byte[]{}, 66), ruleCfg.width);
                data.put(StringDecryptor.decrypt(new byte[]{}, 36), ruleCfg.height);
            } catch (Exception e) {     // JSON异常，直接吞掉
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 读取广告总开关，并注册在开屏事件时重新读取
     * @return 广告总开关
     */
    public static boolean initialize() {
        // open becomes true only when the remote value equals one expected string; any other value
        // turns ads off.
        String enableType = RemoteConfig.fetchConfig(StringDecryptor.decrypt(new byte[]{}, 190));
        open = enableType.equals(StringDecryptor.decrypt(new byte[]{}, 32));
        // Each call registers another listener, and each listener re-reads the switch whenever a
        // splash report for the splash platform arrives, so the flag can change between shows.
        SdkCore.getSdk().addListener(new SdkCore.EventListener() {
            @Override
            public void onEvent(BannerAgent platform, ReportSlot type) {
                if (platform == BannerAgent.SPLASH && type == ReportSlot.SPLASH) {
                    String enableType = RemoteConfig.fetchConfig(StringDecryptor.decrypt(new byte[]{}, 76));
                    open = enableType.equals(StringDecryptor.decrypt(new byte[]{}, 178));
                    String tag = open ? StringDecoder.decrypt(new byte[]{}, 253) : StringDecryptor.decrypt(new byte[]{}, 112);
                    Logger.logDebug(SplashAdController.TAG, tag);
                }
            }
        });
        String tag = open ? StringDecoder.decrypt(new byte[]{}, 249) : StringDecoder.decrypt(new byte[]{}, 208);
        Logger.logDebug(SplashAdController.TAG, tag);
        return open;
    }
}
