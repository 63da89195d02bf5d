/*
 * Loads native ads for slots, registers their views with the SDK and controls the single video
 * view kept across slots. loadAD delays the very first request until three seconds after SDK
 * initialisation. loadNativeAD then sends the request with an AdLoadCallback, which fills
 * mNativeBeans. Later, registerView wraps the host view in the SDK container and registers it for
 * clicks and, when present, video. The constructor hooks activity lifecycle events so that
 * resuming the activity captured at registration resumes the video. closeMsg, onPause, onResume
 * and onDestroy all act on tVideoView. The maps are keyed by slot id and shared with
 * CloseCallback.
 */
package ad.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.wxpk.vivo.R;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import ad.core.base.AdManager;
import ad.core.base.AdItem;
import ads.ui.overlay.NativeAdView;
import analytics.report.SdkCore;
import app.ads.vivo.VivoAdInitializer;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.sdk.base.common.view.AdViewUtil;

public class NativeAdManager {
    private static final String TAG = null;

    /**
     * Activity captured on each registerView; only a resume of this same activity triggers
     * onResume.
     */
    private Activity currentActivity;
    /**
     * Video view from the most recent video registration; each new one replaces it, so only that
     * video is paused, resumed or released.
     */
    private NativeVideoView tVideoView;

    /**
     * True until the first loadAD call, so the startup delay applies at most once.
     */
    private boolean isFirstTime = true;

    /**
     * Set by the layout listener from the container's first child class name; decides whether
     * onResume pauses before starting.
     */
    public boolean isQQVideo = false;
    /**
     * Built views by slot id; AdLoadCallback writes them, and CloseCallback and clearTimeOutAd
     * remove them.
     */
    SparseArray<NativeAdView> mNativeBeans = new SparseArray<>();
    SparseArray<View> mNativeViews = new SparseArray<>();
    /**
     * Slots that registered a video view; clearTimeOutAd clears the entry.
     */
    private SparseArray<AdItem> msgParams = new SparseArray<>();

    private int plaqueWidth = -1;

    public NativeAdManager() {
        // Registered on the application so that events from every activity arrive; only
        // onActivityResumed acts on them.
        SdkCore.getSdk().getApplication()
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        if (currentActivity != null && currentActivity == activity) {
                            onResume();
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {

                    }

                });
    }

    final void registerView(final ViewGroup adView, List<View> clickViews, final AdItem adSlot,
                            ViewGroup.LayoutParams layoutParam, final NativeAdView nativeAdView) {

        // This tag is set by AdLoadCallback; without it registration reports an error and stops.
        final NativeResponse nativeResponse = (NativeResponse) nativeAdView.getTag();
        if (nativeResponse == null) {
            adSlot.reportError(StringDecoder.decode(new byte[]{}, 137),
                    StringDecoder.decode(new byte[]{}, 7), "", "");
            return;
        }
        currentActivity = AdManager.getManager().getCurrentActivity();
        final VivoNativeAdContainer container = new VivoNativeAdContainer(SdkCore.getSdk().getApplication());
        // An attached view is swapped out of its parent for the container, which then holds it,
        // using the given layout params or else the view's own. A detached view keeps its children
        // only inside the container, which is added back as a centred child.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            if (layoutParam == null) {
                layoutParam = adView.getLayoutParams();
            }
            parent.removeView(adView);
            parent.addView(container, layoutParam);
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // 封装原有View
            List<View> tempList = new ArrayList<>();
            // Children and their params are copied first because removing a child while indexing
            // would shift positions; for example, with 3 children, removing index 0 would make the
            // old index 1 become 0.
            List<ViewGroup.LayoutParams> tempLays = new ArrayList<>();
            for (int i = 0; i < adView.getChildCount(); i++) {
                tempList.add(adView.getChildAt(i));
                tempLays.add(adView.getChildAt(i).getLayoutParams());
            }
            for (int i = 0; i < tempList.size(); i++) {
                // A failure moving one child is logged and skipped, and the remaining children are
                // still moved.
                try {
                    View child = tempList.get(i);
                    adView.removeView(child);
                    container.addView(child, tempLays.get(i));
                } catch (Exception exception) {
                    Logger.logInfo(StringDecryptor.decode(new byte[]{}, 159),
                            StringDecoder.decode(new byte[]{}, 19) + exception.getMessage());
                }
            }
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER;
            adView.addView(container, containerParams);
        }

        // The video path needs both this headline check and a non-null ad container; otherwise the
        // container is registered as both the ad view and the click view.
        if (nativeAdView.getHeadline() == StringDecryptor.decode(new byte[]{}, 181)) {
            NativeVideoView videoAdView = (NativeVideoView) nativeAdView.getAdContainer();
            if (videoAdView != null) {
                tVideoView = videoAdView;

                final NativeVideoView finalVideoAdView = videoAdView;

                // Waits for the first layout pass, then removes itself so it runs only once, and
                // inspects the container's first child after it has been laid out.
                videoAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        finalVideoAdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        View qView = container.findViewById(R.id.qxj);

                        // isQQVideo changes only when the container has children and the qxj view
                        // exists; otherwise it keeps its previous value.
                        if (container.getChildCount() > 0 && qView != null) {
                            // The cast assumes the container's first child is a ViewGroup.
                            ViewGroup firstChild = (ViewGroup) container.getChildAt(0);
                            if (firstChild.getClass().getName().contains(StringDecoder.decode(new byte[]{}, 179))) {
                                isQQVideo = true;

                            } else {
                                isQQVideo = false;
                            }
                        }
                    }
                });
                msgParams.put(adSlot.getId(), adSlot);
                // Passing the video view lets the SDK track the video along with the container.
                nativeResponse.registerView(container, container, videoAdView);
            } else {
                nativeResponse.registerView(container, container);
            }
        } else {
            nativeResponse.registerView(container, container);
        }
    }

    /**
     * Removes the slot from all three maps and detaches its stored view from any parent;
     * tVideoView is left untouched.
     */
    public void clearTimeOutAd(AdItem adSlot) {
        int id = adSlot.getId();
        mNativeBeans.remove(id);
        msgParams.remove(id);
        AdViewUtil.removeFromParent(this.mNativeViews.get(id));
        mNativeViews.remove(adSlot.getId());
    }

    /**
     * The slot is not read: whichever video is tracked is paused, released and cleared, so later
     * lifecycle calls find nothing to act on.
     */
    public void closeMsg(AdItem adSlot) {
        if (tVideoView != null) {
            tVideoView.pause();
            tVideoView.release();
            tVideoView = null;
            Logger.logTrace(StringDecryptor.decode(new byte[]{}, 70), StringDecryptor.decode(new byte[]{}, 12));
        }
        isQQVideo = false;
    }

    public void loadAD(AdItem adSlot) {
        Logger.logTrace(StringDecryptor.decode(new byte[]{}, 43), StringDecryptor.decode(new byte[]{}, 179)
                + adSlot.getId() + StringDecoder.decode(new byte[]{}, 19) + adSlot.getType());
        if (isFirstTime) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 196), StringDecryptor.decode(new byte[]{}, 248));
            isFirstTime = false;
            // Time elapsed since SDK initialisation. If init was 1200 ms ago, the load is posted
            // with a delay of 3000 - 1200 = 1800 ms. At 3000 ms or more, or at zero or less, it
            // loads at once.
            long initTime = VivoAdInitializer.getInstance().getInitTime();
            long time = System.currentTimeMillis() - initTime;

            // wait until 3 seconds after the SDK initialisation
            if (time < 3 * 1000 && time > 0) {
                MainThread.postDelayed3(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 30), StringDecoder.decode(new byte[]{}, 167));
                        loadNativeAD(adSlot);
                    }
                }, 3 * 1000 - time);
                // Returning here makes the delayed run the only load for this call.
                return;
            }
        }
        loadNativeAD(adSlot);
    }

    public void loadNativeAD(AdItem adSlot) {
        // When the parameter matches, loading is skipped silently and no callback reaches the
        // slot.
        String paramValue = adSlot.getParam(StringDecoder.decode(new byte[]{}, 65));
        if (TextUtils.equals(paramValue, StringDecoder.decode(new byte[]{}, 159))) {
            return;
        }
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 232)
                + adSlot.getId() + StringDecoder.decode(new byte[]{}, 51) + adSlot.getType());
        // The request uses the SDK's activity as context and only the slot's position id.
        Context context = SdkCore.getSdk().getActivity();
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adSlot.getPosId());
        NativeAdParams adParams = builder.build();

        // A new callback is made for each request, binding this slot to this manager.
        VivoNativeAd nativeAd = new VivoNativeAd(context, adParams, new AdLoadCallback(this, adSlot));
        nativeAd.loadAd();
    }

    /**
     * Releases the tracked video and resets isQQVideo; the tVideoView reference itself is kept.
     */
    public void onDestroy() {
        if (tVideoView != null) {
            tVideoView.release();
            isQQVideo = false;
        }
    }

    public void onPause() {

        if (tVideoView != null) {
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 84));
            tVideoView.pause();
        }


    }

    /**
     * Unless isQQVideo is set, the video is paused before start is called. Any throwable is
     * printed and ignored, so a resume failure never reaches the lifecycle callback.
     */
    public void onResume() {
        if (tVideoView != null) {
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 194) + isQQVideo);
            try {
                if (!isQQVideo) {
                    tVideoView.pause();
                }
                tVideoView.start();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

        }

    }
}
