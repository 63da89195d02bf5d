/*
 * Loads and shows a vivo splash ad, sending each SDK callback either to a tracked AdItem slot or,
 * when the slot is null or its id is -1, to static event reports keyed by the code id. loadSplash
 * is the entry point: it may hold back the first request until three seconds after SDK
 * initialization, then fetchSplashAD builds the request and registers the listener. When the ad is
 * ready, its view is stored per slot id in mAdViewArray or in mAdView and passed to openAd, which
 * places it through the host or into a shared container. The failure, skip and time-over callbacks
 * all end in closeAd, which drops the stored view and empties that container.
 */
package ad.agent;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import ad.core.base.AdHost;
import ad.core.base.AdManager;
import ad.core.base.AdItem;
import analytics.report.SdkCore;
import app.ads.vivo.VivoAdInitializer;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.sdk.base.common.view.AdViewUtil;

public class SplashAdLoader {

    /**
     * Each fetch replaces this with a new SDK splash object.
     */
    private UnifiedVivoSplashAd vivoSplashAd;

    /**
     * Holds the view for an untracked request; openAd adds this field rather than its parameter,
     * so onAdReady must set it before calling openAd.
     */
    private View mAdView;

    private final static String TAG = null;


    /**
     * Cleared by the first loadSplash call, so the startup delay applies at most once per
     * instance.
     */
    private boolean isFirstTime = true;

    /**
     * Views of ready ads keyed by slot id; filled by onAdReady, read by openSplash and emptied by
     * closeAd.
     */
    private SparseArray<View> mAdViewArray = new SparseArray<>();

    public void onResume() {
    }

    public void onPause() {
    }

    //关闭广告
    private void closeAd(String codeId, AdItem slot) {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 139));
        // A tracked slot is released here, while an untracked request reports CLOSE by code id
        // instead.
        if (slot != null && slot.getId() != -1) {
            mAdView = mAdViewArray.get(slot.getId());
            mAdViewArray.remove(slot.getId());
            slot.release();
        } else {
            AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 227), AdItem.AdEventType.CLOSE, codeId);
        }
        // The container is emptied on both paths, which removes either the ad or the loading
        // placeholder.
        AdManager.getManager().getContainer(StringDecoder.decode(new byte[]{}, 83)).removeAllViews();
        mAdView = null;
    }


    private void fetchSplashAD(final Activity activity,
                               final String codeId,
                               final AdItem slot,
                               final AdHost host) {
        // An untracked request fills the container with a full-screen placeholder view while the
        // ad loads; openAd empties the container before adding the ad.
        if (slot == null || slot.getId() == -1) {
            View view = AppConfig.getInstance().createView(activity, AppConfig.getInstance().isChild_mode());
            AdManager.getManager().getContainer(StringDecoder.decode(new byte[]{}, 11)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 233) + (slot != null ? slot.getId() : -1));
        AdParams.Builder builder = new AdParams.Builder(codeId);
        // The SDK gets 3000 ms to fetch before it reports a failure.
        builder.setFetchTimeout(3000);
        if (!AdViewUtil.isPortrait(activity)) {
            // landscape
            builder.setSplashOrientation(2);
        } else {
            // portrait
            builder.setSplashOrientation(1);
        }

        // The listener captures codeId, slot and host, so every callback of this request reports
        // to the same target.
        vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 33), StringDecoder.decode(new byte[]{}, 61) + vivoAdError.getCode() + StringDecoder.decode(new byte[]{}, 65) + vivoAdError.getMsg());
                if (slot != null && slot.getId() != -1) {
                    // The numeric error code is passed as text; after either report, closeAd
                    // always runs.
                    slot.reportFailure(StringDecoder.decode(new byte[]{}, 143), "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                } else {
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 208), AdItem.AdEventType.FAILED, codeId);
                }
                closeAd(codeId, slot);
            }


            @Override
            public void onAdReady(View view) {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 85));
                if (slot != null && slot.getId() != -1) {
                    // The view is stored by slot id so that openSplash can show it again, and the
                    // slot is marked ready before it is displayed.
                    mAdViewArray.put(slot.getId(), view);
                    slot.markReady();
                    openAd(view, slot, host);
                } else {
                    mAdView = view;
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 249), AdItem.AdEventType.READY, codeId);
                    // Passing a null host sends openAd down the container branch, which uses the
                    // mAdView set just above.
                    openAd(view, slot, null);
                }

            }


            @Override
            public void onAdShow() {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 199));
                if (slot != null && slot.getId() != -1) {
                    slot.onShow();
                } else {
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 97), AdItem.AdEventType.SHOW, codeId);
                }
            }

            @Override
            public void onAdSkip() {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 221));
                if (slot != null && slot.getId() != -1) {
                    // A skip is treated like the countdown ending: FINISH, plus DISMISS when
                    // untracked, then closeAd.
                    slot.onFinish();
                } else {
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 74), AdItem.AdEventType.FINISH, codeId);
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 243), AdItem.AdEventType.DISMISS, codeId);
                }
                closeAd(codeId, slot);
            }


            @Override
            public void onAdClick() {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 212));
                if (slot != null && slot.getId() != -1) {
                    slot.onClick();
                } else {
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 25), AdItem.AdEventType.CLICK, codeId);
                }
            }


            @Override
            public void onAdTimeOver() {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 71));
                if (slot != null && slot.getId() != -1) {
                    // Same handling as a skip: the ad's time ran out, so it is finished and
                    // closed.
                    slot.onFinish();
                } else {
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 37), AdItem.AdEventType.FINISH, codeId);
                    AdItem.reportEventStatic(StringDecoder.decode(new byte[]{}, 136), AdItem.AdEventType.DISMISS, codeId);
                }
                closeAd(codeId, slot);
            }
        }, builder.build());


        vivoSplashAd.loadAd();

    }

    public void loadSplash(final String codeId, final AdItem slot, final AdHost host) {
        // Example: if the SDK was initialized 1200 ms earlier, duration is 1200 and the fetch runs
        // after 1800 ms; a duration of 0 or less, or 3000 or more, fetches at once.
        if (isFirstTime) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 90));
            isFirstTime = false;
            long duration = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            // the first request waits until 3 seconds have passed since the SDK was initialized
            if (duration < 3000 && duration > 0) {
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 199));
                        // The activity is looked up when the delayed task runs, not when
                        // loadSplash was called.
                        fetchSplashAD(SdkCore.getSdk().getActivity(), codeId, slot, host);
                    }
                }, 3000 - duration);
                // Returning stops the immediate fetch below from also running on this first call.
                return;
            }
        }
        fetchSplashAD(SdkCore.getSdk().getActivity(), codeId, slot, host);


    }

    public void clearTimeOutAd(AdItem slot) {

    }

    public void openSplash(AdItem slot, AdHost host) {
        // The slot must not be null here; a view exists only between its onAdReady and its
        // closeAd.
        View adView = mAdViewArray.get(slot.getId());
        if (adView != null) {
            openAd(adView, slot, host);
        } else {
            // Without a stored view the slot is told the ad is not ready, and nothing is shown.
            slot.reportNotReady(StringDecoder.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 103), "", "");
        }
    }

    private void openAd(View view, AdItem slot, AdHost host) {
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 144) + (slot != null ? slot.getId() : -1));
        // Clearing first removes the placeholder added by fetchSplashAD.
        AdManager.getManager().getContainer(StringDecoder.decode(new byte[]{}, 152)).removeAllViews();
        // A slot with a null host also takes the container branch, which shows mAdView, not the
        // view passed in.
        if (slot != null && host != null) {
            host.attachView(view, StringDecoder.decode(new byte[]{}, 108));
        } else {
            if(mAdView != null){
                // Any exception from addView is caught and printed, so a failure leaves the
                // container empty instead of crashing.
                try {
                    AdManager.getManager().getContainer(StringDecoder.decode(new byte[]{}, 75)).addView(mAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Reached when there is no host and no stored untracked view, so only a trace is
                // logged.
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 76),StringDecoder.decode(new byte[]{}, 182));
            }
        }
    }


}
