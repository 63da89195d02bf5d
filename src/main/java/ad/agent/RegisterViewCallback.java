/*
 * Connects a touch on a prepared ad overlay to NativeAdManager.registerView, passing it the
 * holder's view, the click views, the layout params, the slot and the NativeAdView built when the
 * ad loaded.
 */
package ad.agent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import ads.ui.overlay.AdViewBase;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;

public class RegisterViewCallback implements AdViewBase.AdTouchListener {
    public final AdLoadCallback adLoadCallback;
    public final NativeAdView nativeView;

    public RegisterViewCallback(AdLoadCallback adLoadCallback, NativeAdView nativeView) {
        this.adLoadCallback = adLoadCallback;
        this.nativeView = nativeView;
    }

    @Override
    public void onAdTouch(AdViewHolder adViewHolder, List<View> list, FrameLayout.LayoutParams layoutParams) {
        // The cast assumes the holder's view is a ViewGroup.
        adLoadCallback.manager.registerView((ViewGroup) adViewHolder.getView(), list, adLoadCallback.adSlot, layoutParams, nativeView);
    }

}
