/*
 * Loads, shows and disposes of vivo floating-icon ads, keeping one SDK ad object per slot id in a
 * SparseArray. loadIconAD builds the ad and registers it before calling loadAd, and its listener
 * passes each SDK event on to the AdItem callbacks. openIconAd reads size and margin params from
 * the slot and shows the stored ad at the left and top offsets. closeIconAd and clearTimeOutAd
 * destroy and unregister it. The canLoadIconAD flag blocks new loads from the moment one ad is
 * ready until it is closed, and iconShown decides whether a failure is reported as a show error or
 * a load error.
 */
package ad.agent;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import analytics.report.SdkCore;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class FloatIconAdManager {
    private static final String TAG = null;
    /**
     * Keyed by slot id. An entry lives from the start of a load until a failure, close, timeout
     * cleanup or onDestroy.
     */
    private SparseArray<UnifiedVivoFloatIconAd> iconAdArray = new SparseArray<>();
    private UnifiedVivoFloatIconAd unifiedVivoFloatIconAd;

    /**
     * Set to false in onAdReady and back to true in closeIconAd, so only one ready icon ad is held
     * at a time.
     */
    private boolean canLoadIconAD = true;
    private boolean iconShown = false;
    private AdItem tADParam;


    public void loadIconAD(final AdItem adSlot) {
        // Returns without any callback to the slot while another ad is ready and not yet closed.
        if (!canLoadIconAD) return;

        AdParams adParams = new AdParams.Builder(adSlot.getPosId()).build();
        final UnifiedVivoFloatIconAd floatIconAd = new UnifiedVivoFloatIconAd(SdkCore.getSdk().getActivity(), adParams, new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 95) + adSlot.getSlotId());
                canLoadIconAD = false;
                adSlot.onReady();
                adSlot.onLoaded();
            }
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Logger.logTrace(StringDecryptor.decode(new byte[]{}, 93), StringDecryptor.decode(new byte[]{}, 242) + vivoAdError.getCode() + StringDecryptor.decode(new byte[]{}, 168) + vivoAdError.getMsg());
                // Removes the entry but does not destroy the SDK object.
                iconAdArray.remove(adSlot.getSlotId());
                // If openIconAd has already set iconShown, the failure counts as a show error and
                // the slot is closed. Otherwise it is a load failure.
                if (iconShown) {
                    adSlot.onShowError("" + vivoAdError.getCode(), vivoAdError.getMsg());
                    adSlot.closeAd();
                } else {
                    adSlot.onLoadFailed("" + vivoAdError.getCode(), vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 22), StringDecryptor.decode(new byte[]{}, 123));
                adSlot.onShow();
                adSlot.onExpose();
            }

            @Override
            public void onAdClick() {
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 249), StringDecryptor.decode(new byte[]{}, 102));
                adSlot.onClick();
            }

            @Override
            public void onAdClose() {
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 132), StringDecryptor.decode(new byte[]{}, 225));
                // Cleared before closeIconAd, so a later failure is treated as a load failure.
                iconShown = false;
                closeIconAd(adSlot);
            }
        });

        // Registered before loadAd so that the callbacks and openIconAd can find the ad by slot
        // id.
        iconAdArray.put(adSlot.getSlotId(), floatIconAd);
        floatIconAd.loadAd();
    }

    /**
     * A missing entry makes this a no-op. Unlike closeIconAd, it leaves canLoadIconAD unchanged
     * and does not notify the slot.
     */
    public void clearTimeOutAd(AdItem adSlot) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adSlot.getSlotId());
        if (ad == null) {
            return;
        }
        ad.destroy();
        iconAdArray.remove(adSlot.getSlotId());
    }

    public void closeIconAd(AdItem adSlot) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adSlot.getSlotId());
        if (ad == null) {
            // Reports an error when this slot has no ad, for example after it has already failed
            // or been closed.
            adSlot.reportError(StringDecoder.decode(new byte[]{}, 25), StringDecryptor.decode(new byte[]{}, 212), "", "");
            return;
        }
        adSlot.closeAd();
        ad.destroy();
        iconAdArray.remove(adSlot.getSlotId());
        // Loading is re-enabled first. A queued slot in tADParam is then cleared and loaded, so
        // loadIconAD sees canLoadIconAD as true.
        canLoadIconAD = true;
        AdItem pending = tADParam;
        if (pending != null) {
            tADParam = null;
            loadIconAD(pending);
        }
    }



    public void onDestroy() {
        UnifiedVivoFloatIconAd floatIconAd;
        for (int i = 0; i < iconAdArray.size(); i++) {
            floatIconAd = iconAdArray.valueAt(i);
            if (null != floatIconAd) {
                floatIconAd.destroy();
            }
        }
        // Removes every entry but leaves canLoadIconAD and the slot callbacks untouched.
        iconAdArray.clear();
    }



    public void openIconAd(AdItem adSlot, AdHost adHost) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adSlot.getSlotId());
        // The host and its activity are checked before the ad, and each check reports its own
        // error.
        if (adHost == null) {
            adSlot.reportError(StringDecryptor.decode(new byte[]{}, 55), StringDecryptor.decode(new byte[]{}, 63), "", "");
            return;
        }
        if (adHost.getActivity() == null) {
            adSlot.reportError(StringDecoder.decode(new byte[]{}, 145), StringDecryptor.decode(new byte[]{}, 44), "", "");
            return;
        }
        if (ad == null) {
            adSlot.reportError(StringDecryptor.decode(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 36), "", "");
            return;
        }

        final String wWParam = adSlot.getParam(StringDecoder.decode(new byte[]{}, 40));
        // An empty param gives WRAP_CONTENT, and a non-numeric value makes parseInt throw
        // NumberFormatException. For example, "120" gives a width of 120.
        final int width = (wWParam.length() > 0) ? Integer.parseInt(wWParam) : ViewGroup.LayoutParams.WRAP_CONTENT;

        final String hHParam = adSlot.getParam(StringDecoder.decode(new byte[]{}, 48));
        final int height = (hHParam.length() > 0) ? Integer.parseInt(hHParam) : ViewGroup.LayoutParams.WRAP_CONTENT;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

        final String leftMargin = adSlot.getParam(StringDecryptor.decode(new byte[]{}, 103));
        final int marginLeft = (leftMargin.length() > 0) ? Integer.parseInt(leftMargin) : ViewGroup.LayoutParams.WRAP_CONTENT;

        final String topMargin = adSlot.getParam(StringDecryptor.decode(new byte[]{}, 19));
        final int marginTop = (topMargin.length() > 0) ? Integer.parseInt(topMargin) : ViewGroup.LayoutParams.WRAP_CONTENT;

        // lp is only used in the log line, because showAd takes the margins directly.
        lp.setMargins(marginLeft, marginTop, -1, -1);
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 23), StringDecoder.decode(new byte[]{}, 97) + adSlot.getType() + StringDecoder.decode(new byte[]{}, 206) + marginLeft + StringDecoder.decode(new byte[]{}, 231) + marginTop + StringDecoder.decode(new byte[]{}, 120) + width + StringDecoder.decode(new byte[]{}, 94) + height);

        // Set before showAd so that an onAdFailed during display is routed as a show error.
        iconShown = true;
        ad.showAd(adHost.getActivity(), marginLeft, marginTop);
    }

}
