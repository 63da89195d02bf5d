/*
 * Routes ad requests to handler agents by the AdItem's type string. Each routing method compares
 * the type against decoded strings and calls one method on one of six public agent fields. loadAD
 * defers on the main thread until the init agent is active and any configured delay has passed,
 * then hands off to dispatchToAgent; closeAD, openAD and clearTimeOutAd route directly. The agent
 * fields start null, so a matched request is a silent no-op until an agent is assigned, while an
 * unmatched type is reported through item.notifyError. Subclasses supply getName and checkAD, and
 * lifecycle hooks default to no-ops or fixed results.
 */
package ad.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.core.callback.BaseHandler;
import app.core.callback.CallbackAdapter;
import app.core.callback.EventContext;
import app.core.callback.ListenerBase;
import app.core.callback.PairCallback;
import app.core.callback.StateHolder;
import app.core.callback.TimedCallback;
import ads.ui.overlay.NativeAdView;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

// 广告平台基类
public abstract class BaseAdPlatform {
    /**
     * Set once in the constructor from getLogTag, so an override of getLogTag runs before subclass
     * field initializers and must not read subclass instance fields.
     */
    public String TAG;
    /**
     * Delay in seconds before the next loadAD proceeds, since loadAD multiplies it by 1000; zero
     * means no delay, and the deferred retry resets it to zero.
     */
    private int delayLoadAdTime = 0;
    /**
     * The routing methods null-check every agent field before use; all six are BaseHandler
     * subtypes, as clearTimeOutAd assigns each of them to a BaseHandler variable.
     */
    public CallbackAdapter baseMsgAgent;
    public PairCallback baseBannerAgent;
    public ListenerBase baseIntersitialAgent;
    public TimedCallback baseRewardVideoAgent;
    /**
     * Its active flag gates both loadAD and loadAdSource; while it is null, loadAD never waits for
     * initialization.
     */
    public StateHolder baseInitAgent;
    public EventContext baseSplashAgent;

    public BaseAdPlatform() {
        this.TAG = getLogTag();
    }

    public String getLogTag() {
        return BaseAdPlatform.class.getSimpleName();
    }

    public abstract String getName();

    /**
     * 检查广告
     *
     * @param item 广告项
     */
    public abstract void checkAD(AdItem item);

    /**
     * 加载广告数据，初始化未完成或设置了延迟时延后重试
     *
     * @param item 广告项
     */
    public void loadAD(AdItem item) {
        Logger.logTrace(TAG, StringDecoder.decode(new byte[]{}, 228) + item.getType());
        String itemType = item.getType();

        // Defers when the init agent exists but is not active, or when a delay is set; otherwise
        // the request goes straight to dispatch.
        if ((baseInitAgent != null && !baseInitAgent.active) || delayLoadAdTime != 0) {
            Logger.logTrace(TAG, item.getAdName() + StringDecoder.decode(new byte[]{}, 20) + item.getType());
            // The retry clears the delay and re-enters loadAD. Inactive init takes precedence at
            // 2000 ms, so with delay 5 it waits 2000 ms rather than 5000 ms and then drops the
            // delay. With init active and delay 3, it waits 3000 ms once. It keeps retrying every
            // 2000 ms while init stays inactive.
            MainThread.postDelayed(() -> {
                delayLoadAdTime = 0;
                loadAD(item);
            }, baseInitAgent != null && !baseInitAgent.active ? 2000 : delayLoadAdTime * 1000);
        } else {
            dispatchToAgent(itemType, item);
        }
    }

    /**
     * 加载并展示广告
     *
     * @param item 广告项
     */
    public void loadAndShowAD(AdItem item) {

    }

    /**
     * 关闭广告
     *
     * @param item 广告项
     */
    public void closeAD(AdItem item) {
        Logger.logTrace(TAG, StringDecoder.decode(new byte[]{}, 109) + item.getType());
        String key = item.getType();
        // Branches are tested in order and the first matching type wins; a matched type with a
        // null agent does nothing and reports no error.
        if (key.equals(StringDecryptor.decrypt(new byte[]{}, 83))) {
            if (baseBannerAgent != null)
                baseBannerAgent.onLoad(item);
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 91))) {
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.onUpdate(item);
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 118))) {
            if (baseSplashAgent != null)
                baseSplashAgent.onLoad();
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 134))) {
            if (baseRewardVideoAgent != null)
                baseRewardVideoAgent.onLoad(item);
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 51))) {
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.onLoad(item);
        } else {
            // Only a type matching none of the branches is reported back to the item, with an
            // empty first argument.
            item.notifyError("", StringDecoder.decode(new byte[]{}, 91));
        }
    }

    public void clearTimeOutAd(AdItem item) {
        Logger.logTrace(TAG, StringDecoder.decode(new byte[]{}, 229) + item.getType());
        String key = item.getType();
        // Several type strings share the message agent, and two share the interstitial agent; the
        // chosen agent then receives a single dispatch call.
        BaseHandler agent;
        if (key.equals(StringDecoder.decode(new byte[]{}, 1))
                || key.equals(StringDecryptor.decrypt(new byte[]{}, 45))
                || key.equals(StringDecoder.decode(new byte[]{}, 242))
                || key.equals(StringDecoder.decode(new byte[]{}, 252))
                || key.equals(StringDecryptor.decrypt(new byte[]{}, 107))
                || key.equals(StringDecoder.decode(new byte[]{}, 56))
                || key.equals(StringDecryptor.decrypt(new byte[]{}, 16))
                || key.equals(StringDecryptor.decrypt(new byte[]{}, 60))) {
            agent = baseMsgAgent;
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 161))) {
            agent = baseBannerAgent;
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 198))
                || key.equals(StringDecryptor.decrypt(new byte[]{}, 138))) {
            agent = baseIntersitialAgent;
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 185))) {
            agent = baseSplashAgent;
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 163))) {
            agent = baseRewardVideoAgent;
        } else {
            // Unknown types are reported and return early, so the null check and dispatch below
            // only see recognized types.
            item.notifyError("", StringDecryptor.decrypt(new byte[]{}, 49));
            return;
        }

        // A recognized type whose agent is unassigned is ignored without notifying the item.
        if (agent == null) {
            return;
        }
        // Only the item's id is passed here, unlike the other routing methods, which pass the
        // whole item.
        agent.dispatch(item.getId());
    }

    /**
     * Called only from loadAD after the init and delay gate has passed. Checks run top to bottom,
     * so a type string equal to two branch keys would always take the earlier branch.
     */
    private void dispatchToAgent(String key, AdItem item) {
        if (key.equals(StringDecryptor.decrypt(new byte[]{}, 232))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.onOpen(item);
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 189))) {
            if (baseBannerAgent != null) {
                baseBannerAgent.onUpdate(item);
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 2))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.onError(item);
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 10))) {
            if (baseSplashAgent != null) {
                baseSplashAgent.onError(item);
            }
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 167))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.onError(item);
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 122))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.onLoad(item);
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 142))
                || key.equals(StringDecryptor.decrypt(new byte[]{}, 30))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.onUpdate(item);
            }
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 60))) {
            if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent.onUpdate(item);
            }
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 85))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.onShow(item);
            }
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 231))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.onOpen(item);
            }
        } else {
            item.notifyError("", StringDecoder.decode(new byte[]{}, 211));
        }
    }

    /**
     * 打开广告
     *
     * @param item 广告项
     */
    public void openAD(AdItem item, AdHost container) {
        Logger.logTrace(TAG, StringDecoder.decode(new byte[]{}, 89) + item.getType());
        String key = item.getType();
        // This type is accepted but deliberately does nothing, so it neither reaches an agent nor
        // triggers notifyError.
        if (key.equals(StringDecryptor.decrypt(new byte[]{}, 44))) {
            // 该类型无需处理
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 191))) {
            if (baseBannerAgent != null) {
                // Banner and splash agents receive the container together with the item, so they
                // can place their view in it.
                baseBannerAgent.onPair(item, container);
            }
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 188))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.onClose(item);
            }
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 175))) {
            if (baseSplashAgent != null) {
                baseSplashAgent.onPair(item, container);
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}, 198))) {
            if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent.onError(item);
            }
        } else if (key.equals(StringDecryptor.decrypt(new byte[]{}, 153))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.onSkip(item);
            }
        } else {
            // Unrecognized types are reported through the item with an empty first argument.
            item.notifyError("", StringDecoder.decode(new byte[]{}, 245));
        }
    }

    public void loadAdSource(AdConfig2 adConfig) {
        // State is applied only while the init agent exists and is still inactive; once it is
        // active, further calls are ignored. The observer is empty, so no completion is reported
        // here.
        if (baseInitAgent != null && !baseInitAgent.active) {
            baseInitAgent.applyState(adConfig, new StateHolder.Observer() {});
        }
    }

    /**
     * The default reports success without doing any work.
     */
    public boolean init(Activity activity) {
        return true;
    }

    /**
     * The default has no native view, so callers receive null.
     */
    public NativeAdView getNativeAd(AdItem item) {
        return null;
    }

    /**
     * 在Application#onCreate生命周期回调中应用广告平台核心逻辑
     */
    public void applicationOnCreate(Application app) {
    }

    /**
     * 在Application#attachBaseContext(Context)生命周期回调中应用广告平台核心逻辑
     *
     * @param bContext 基础上下文
     */
    public void applicationAttachBaseContext(Application app, Context bContext) {
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void openSplash(String className, String splashId, String reportId, String title) {
        if (baseSplashAgent != null) {
            // The shared init agent is handed over before setPlatform, so it is already in place
            // when the splash agent starts. Without a splash agent, the request is only logged.
            baseSplashAgent.initAgent = baseInitAgent;
            baseSplashAgent.setPlatform(className, splashId, reportId, title);
        } else {
            Logger.logDebug(TAG, StringDecryptor.decrypt(new byte[]{}, 186));
        }
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    /**
     * Nonzero makes the next loadAD wait this many seconds once before the value is reset.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }
}
