/*
 * Keeps one platform banner per ad id. loadBanner builds the banner with a 30-second refresh
 * interval and stores it. openBanner wraps the banner's view in a new bottom-aligned frame and
 * hands the frame to the host. closeBanner detaches, destroys and forgets the banner. The SDK
 * callbacks forward show, ready, click and close to the AdItem, which passes them to AdController.
 * openBanner depends on an earlier loadBanner for the same id; otherwise it reports the ad as not
 * ready.
 */
package ad.agent;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import analytics.report.SdkCore;

/** Banner ads: loads a banner for each ad, shows it at the bottom of the host and closes it. */
public class BannerAdHelper {
    /**
     * Keyed by AdItem.getId(). A later load for the same id replaces the entry.
     */
    private final SparseArray<VivoBannerAd> banners = new SparseArray<>();

    public void loadBanner(final AdItem slot) {
        BannerAdParams params = new BannerAdParams.Builder(slot.getAdId()).setRefreshIntervalSeconds(30).build();
        // The one-element array lets the listener, created before the constructor returns, reach
        // its own banner. self[0] stays null until the constructor finishes.
        final VivoBannerAd[] self = new VivoBannerAd[1];
        self[0] = new VivoBannerAd(SdkCore.getSdk().getActivity(), params, new IAdListener() {
            @Override
            public void onAdShow() {
                slot.onShow();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // The entry is removed only if it is still this banner, so a failure of an older
                // banner does not drop a newer one loaded for the same id.
                if (banners.get(slot.getId()) == self[0]) {
                    banners.remove(slot.getId());
                }
                // Guards against a failure reported before self[0] was assigned.
                if (self[0] != null) {
                    self[0].destroy();
                }
                slot.onLoadFailed(String.valueOf(vivoAdError.getErrorCode()), vivoAdError.getErrorMsg());
            }

            @Override
            public void onAdReady() {
                slot.markLoaded();
            }

            @Override
            public void onAdClick() {
                slot.onClick();
            }

            @Override
            public void onAdClosed() {
                // An SDK close goes through closeBanner, so the view is detached and the AdItem is
                // marked closed.
                closeBanner(slot);
            }
        });
        banners.put(slot.getId(), self[0]);
    }

    public void openBanner(AdItem slot, AdHost host) {
        VivoBannerAd banner = banners.get(slot.getId());
        // A missing banner and a banner without a view both count as not loaded.
        View view = banner == null ? null : banner.getAdView();
        if (view == null) {
            slot.reportNotReady("", "banner not loaded", "", "");
            return;
        }
        // A view with a parent cannot be added to another group. Detaching it first lets a second
        // open move the view out of the old frame.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout frame = new FrameLayout(host.getActivity());
        // The banner takes the full width and its own height, pinned to the bottom of the frame.
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        host.attachView(frame, slot.getName());
        slot.recordImpression();
    }

    public void closeBanner(AdItem slot) {
        VivoBannerAd banner = banners.get(slot.getId());
        if (banner != null) {
            View view = banner.getAdView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                // This parent is the frame that openBanner made. That frame is also removed from
                // its own parent, so no empty wrapper stays in the host.
                ViewGroup frame = (ViewGroup) view.getParent();
                frame.removeView(view);
                if (frame.getParent() instanceof ViewGroup) {
                    ((ViewGroup) frame.getParent()).removeView(frame);
                }
            }
            banner.destroy();
            banners.remove(slot.getId());
        }
        // Runs even when no banner is stored, so the AdItem is always marked closed and
        // AdController is told.
        slot.closeAd();
    }

    public void clearTimeOutAd(AdItem slot) {
    }
}
