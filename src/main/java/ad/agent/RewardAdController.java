/*
 * Keeps one reward video per ad id, with the same load, open and close flow as the interstitial
 * controller. onAdShow sets the playing flag and onAdClose clears it, and isRewardAvailable
 * exposes that flag. When the SDK verifies the reward, onRewardVerify posts an AD_REWARD event
 * through GameSdkManager; that happens apart from the close. showAd needs the AdItem at
 * STATUS_LOADED, otherwise it reports "video not loaded".
 */
package ad.agent;

import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import analytics.report.SdkCore;
import app.activity.GameSdkManager;

/** Reward video ads: loads one for each ad, plays it in the SDK's screen and hands the reward on. */
public class RewardAdController {
    private final SparseArray<UnifiedVivoRewardVideoAd> ads = new SparseArray<>();
    /** A reward video is playing: back is taken by it. */
    private boolean playing;

    public void loadAd(final AdItem slot) {
        UnifiedVivoRewardVideoAd ad = new UnifiedVivoRewardVideoAd(SdkCore.getSdk().getActivity(),
                new AdParams.Builder(slot.getAdId()).build(), new UnifiedVivoRewardVideoAdListener() {
                    @Override
                    public void onAdReady() {
                        slot.markLoaded();
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        ads.remove(slot.getId());
                        slot.onLoadFailed(String.valueOf(vivoAdError.getCode()), vivoAdError.getMsg());
                    }

                    @Override
                    public void onAdShow() {
                        // Set before the AdItem is told, so anything reacting to the show already
                        // sees playing as true.
                        playing = true;
                        slot.onShow();
                    }

                    @Override
                    public void onAdClick() {
                        slot.onClick();
                    }

                    @Override
                    public void onAdClose() {
                        playing = false;
                        // Dropping the entry means the same video cannot be shown twice; loadAd
                        // must run again.
                        ads.remove(slot.getId());
                        slot.closeAd();
                    }

                    @Override
                    public void onRewardVerify() {
                        // Posted as soon as the SDK verifies the reward, whether or not the video
                        // has closed yet.
                        GameSdkManager.postAdEvent(slot, GameSdkManager.AD_REWARD, 0);
                    }
                });
        // Stored before loadAd, so a failure reported during loading can remove it.
        ads.put(slot.getId(), ad);
        ad.loadAd();
    }

    public void showAd(AdItem slot, AdHost host) {
        UnifiedVivoRewardVideoAd ad = ads.get(slot.getId());
        if (ad == null || slot.getStatus() != AdItem.STATUS_LOADED) {
            slot.reportNotReady("", "video not loaded", "", "");
            return;
        }
        // Plays in the host's activity, not in the SdkCore activity used for loading.
        ad.showAd(host.getActivity());
    }

    public void closeAd(AdItem slot) {
        ads.remove(slot.getId());
        slot.closeAd();
    }

    public void removeAd(AdItem slot) {
    }

    /**
     * Returns the playing flag, which is true only between onAdShow and onAdClose. It does not
     * report whether a loaded video is waiting.
     */
    public boolean isRewardAvailable() {
        return playing;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
