/*
 * Keeps one interstitial per ad id. loadAd builds the interstitial, stores it and starts loading.
 * openAd shows it only when the AdItem has reached STATUS_LOADED, which markLoaded sets from
 * onAdReady. A load failure, an SDK close or closeAd drops the entry, so reopening needs a new
 * loadAd.
 */
package ad.agent;

import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import analytics.report.SdkCore;

/** Interstitial (plaque) ads: loads one for each ad and shows it once loaded. */
public class InterstitialAdController {
    private final SparseArray<UnifiedVivoInterstitialAd> ads = new SparseArray<>();

    public void loadAd(final AdItem slot) {
        UnifiedVivoInterstitialAd ad = new UnifiedVivoInterstitialAd(SdkCore.getSdk().getActivity(),
                new UnifiedVivoInterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        slot.markLoaded();
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        // Dropping the entry makes a later openAd report "plaque not loaded"
                        // instead of showing a failed ad.
                        ads.remove(slot.getId());
                        slot.onLoadFailed(String.valueOf(vivoAdError.getCode()), vivoAdError.getMsg());
                    }

                    @Override
                    public void onAdShow() {
                        slot.onShow();
                    }

                    @Override
                    public void onAdClick() {
                        slot.onClick();
                    }

                    @Override
                    public void onAdClose() {
                        ads.remove(slot.getId());
                        slot.closeAd();
                    }
                }, new AdParams.Builder(slot.getAdId()).build());
        // Stored before loadAd, so a failure reported during loadAd finds the entry and removes
        // it. Otherwise it would be stored after the removal and stay behind.
        ads.put(slot.getId(), ad);
        ad.loadAd();
    }

    public void openAd(AdItem slot, AdHost host) {
        UnifiedVivoInterstitialAd ad = ads.get(slot.getId());
        // An entry can exist before the ad is ready. The status check rejects it until onAdReady
        // has called markLoaded.
        if (ad == null || slot.getStatus() != AdItem.STATUS_LOADED) {
            slot.reportNotReady("", "plaque not loaded", "", "");
            return;
        }
        ad.showAd();
    }

    public void closeAd(AdItem slot) {
        // Only the map entry is dropped and the AdItem is marked closed. A later openAd reports
        // not ready until loadAd runs again.
        ads.remove(slot.getId());
        slot.closeAd();
    }

    public void removeTimeOutAd(AdItem slot) {
    }
}
