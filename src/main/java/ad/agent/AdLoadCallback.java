/*
 * Receives the native ad SDK's callbacks for one ad slot and turns a loaded response into a
 * filled-in NativeAdView that is handed back to the slot. Show, click and no-ad events go straight
 * to the AdItem. On load, only the first response is used: its icon, texts, status label and image
 * or video media are copied onto the view. A close callback and a touch listener are attached so
 * that NativeAdManager can register the view later and clean it up. Unless loading stops early,
 * the finished view is stored in the manager's mNativeBeans under the slot id, and CloseCallback
 * or clearTimeOutAd later removes it from there.
 */
package ad.agent;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

import ad.core.base.AdManager;
import ad.core.base.AdItem;
import ads.ui.overlay.NativeAdView;
import analytics.report.SdkCore;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import bitmap.cache.BitmapLoader;

public class AdLoadCallback implements NativeAdListener {

    /**
     * Slot whose lifecycle events this listener reports; CloseCallback and RegisterViewCallback
     * also read it to reach the slot id.
     */
    public final AdItem adSlot;

    /**
     * Owning manager; the built view goes into its mNativeBeans, and the helper callbacks reach
     * registerView and closeMsg through it.
     */
    public final NativeAdManager manager;

    public AdLoadCallback(NativeAdManager manager, AdItem adSlot) {
        this.manager = manager;
        this.adSlot = adSlot;
    }

    @Override
    public void onAdShow(NativeResponse nativeResponse) {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 143), StringDecoder.decode(new byte[]{}, 214));
        // Only the slot is notified; nothing is read from the response.
        adSlot.onShow();
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 181), StringDecryptor.decode(new byte[]{}, 88));
        adSlot.onClick();
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 151)
                + adError.getErrorCode() + StringDecryptor.decode(new byte[]{}, 192) + adError.getErrorMsg());
        // The SDK's numeric error code becomes a string through "" + code and is passed with its
        // message; the second argument is left empty.
        adSlot.onLoadFailed(StringDecryptor.decode(new byte[]{}, 124), "", "" + adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // The slot is marked loaded before the list is checked, so an empty result still counts as
        // loaded and then fails just below.
        adSlot.markLoaded();
        if (list == null || list.size() <= 0) {
            Logger.logTrace(StringDecryptor.decode(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 39));
            adSlot.onLoadFailed(StringDecoder.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 181), "", "");
            return;
        }
        // Only the first response is used; any further responses in the list are ignored.
        NativeResponse nativeResponse = list.get(0);
        NativeAdView nativeAdView = new NativeAdView(AdManager.getManager().getApplication(), adSlot);
        if (!TextUtils.isEmpty(nativeResponse.getAdMarkUrl())) {
            // The ad mark bitmap loads asynchronously, so setIcon may run after the view has
            // already been handed to the slot. On error only a log line is written and the view
            // gets no icon.
            BitmapLoader.shared().load(AdManager.getManager().getApplication(), nativeResponse.getAdMarkUrl(), new BitmapLoader.LoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    nativeAdView.setIcon(bitmap);
                }

                @Override
                public void onError(String url, String message) {
                    Log.e(StringDecoder.decode(new byte[]{}, 32), StringDecryptor.decode(new byte[]{}, 113));
                }

            });
        }
        // The icon URL is stored as the view's body text, not loaded as an image; a null URL
        // leaves the body unset.
        String iconUrl = nativeResponse.getIconUrl();
        if (iconUrl != null) {
            nativeAdView.setBody(iconUrl);
        }

        // The raw response is kept in the view's tag; NativeAdManager.registerView reads it back
        // and reports an error if it is missing.
        nativeAdView.setTag(nativeResponse);
        nativeAdView.setAdvertiser(nativeResponse.getTitle());
        nativeAdView.setCallToAction(nativeResponse.getDesc());
        String label;
        // App status picks the label: 0 and 1 each have their own text, and any other value, such
        // as 2 or -1, falls to the default.
        int app = nativeResponse.getAPPStatus();
        switch (app) {
            case 0:
                label = StringDecryptor.decode(new byte[]{}, 144);
                break;
            case 1:
                label = StringDecoder.decode(new byte[]{}, 155);
                break;
            default:
                label = StringDecryptor.decode(new byte[]{}, 109);
        }
        nativeAdView.setLabel(label);

        // The touch listener is what later calls NativeAdManager.registerView with this view, and
        // the close callback clears the manager's maps when the slot closes.
        adSlot.setCloseCallback(new CloseCallback(this));
        nativeAdView.setTouchListener(new RegisterViewCallback(this, nativeAdView));
        // Material mode chooses the layout: mode 1 requires images, mode 4 is video with optional
        // images, and any other mode treats images as optional only for one slot type.
        switch (nativeResponse.getMaterialMode()) {
            case 1:
                // In image mode, a missing or empty image list reports no image and returns before
                // the view reaches the slot or mNativeBeans.
                if (nativeResponse.getImgUrl() == null || nativeResponse.getImgUrl().size() <= 0) {
                    adSlot.reportNoImage(StringDecoder.decode(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 75));
                    return;
                }
                // The headline depends on the image count; for example, 3 URLs take the first
                // branch and 1 URL the second. A count of 0 cannot reach this point.
                if (nativeResponse.getImgUrl().size() > 1) {
                    nativeAdView.setHeadline(StringDecryptor.decode(new byte[]{}, 59));
                } else if (nativeResponse.getImgUrl().size() == 1) {
                    nativeAdView.setHeadline(StringDecoder.decode(new byte[]{}, 156));
                }
                nativeAdView.addTrackingUrls(nativeResponse.getImgUrl());
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 251), StringDecryptor.decode(new byte[]{}, 245) + adSlot.getId());
                adSlot.onViewReady(nativeAdView);
                break;
            // In video mode the image URLs are added only when the first entry is non-null;
            // otherwise the view carries no tracking URLs.
            case 4:
                if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0 && nativeResponse.getImgUrl().get(0) != null) {
                    nativeAdView.addTrackingUrls(nativeResponse.getImgUrl());
                }
                nativeAdView.setHeadline(StringDecoder.decode(new byte[]{}, 219));
                // The video view is created on the application context and set as the ad
                // container; registerView later reads it back through getAdContainer.
                NativeVideoView tempVideoAdView = new NativeVideoView(SdkCore.getSdk().getApplication());
                nativeAdView.setAdContainer(tempVideoAdView);
                // Each playback event is logged and passed on to the view's video listener when
                // one is set; with no listener the event is only logged.
                tempVideoAdView.setMediaListener(new MediaListener() {

                    @Override
                    public void onVideoCached() {
                        Logger.logInfo(StringDecoder.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 155));
                    }

                    @Override
                    public void onVideoCompletion() {
                        Logger.logInfo(StringDecoder.decode(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 141));
                        if (nativeAdView.getVideoListener() != null) {
                            nativeAdView.getVideoListener().onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoError(VivoAdError vivoAdError) {
                        Logger.logInfo(StringDecryptor.decode(new byte[]{}, 253), StringDecryptor.decode(new byte[]{}, 97)
                                + vivoAdError.getCode() + StringDecoder.decode(new byte[]{}, 70) + vivoAdError.getMsg());
                        if (nativeAdView.getVideoListener() != null) {
                            nativeAdView.getVideoListener().onVideoError(vivoAdError.getCode(), vivoAdError.getMsg());
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        Logger.logTrace(StringDecoder.decode(new byte[]{}, 86), StringDecryptor.decode(new byte[]{}, 192));
                        if (nativeAdView.getVideoListener() != null) {
                            nativeAdView.getVideoListener().onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoPlay() {
                        Logger.logTrace(StringDecryptor.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 55));
                        if (nativeAdView.getVideoListener() != null) {
                            nativeAdView.getVideoListener().onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onVideoStart() {
                        Logger.logTrace(StringDecryptor.decode(new byte[]{}, 203), StringDecryptor.decode(new byte[]{}, 112));
                        if (nativeAdView.getVideoListener() != null) {
                            // A start event produces two calls in this order: load first, then
                            // start play.
                            nativeAdView.getVideoListener().onVideoLoad();
                            nativeAdView.getVideoListener().onVideoAdStartPlay();
                        }
                    }
                });
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 73) + adSlot.getId());
                adSlot.onViewReady(nativeAdView);
                break;
            default:
                // For one slot type the headline is set here, but the image branch below may
                // overwrite it.
                if (TextUtils.equals(adSlot.getType(), StringDecryptor.decode(new byte[]{}, 202))) {
                    nativeAdView.setHeadline(StringDecryptor.decode(new byte[]{}, 217));
                }
                // With no usable first image, loading fails and returns unless the slot type
                // matches a second exempt type, which continues with no tracking URLs.
                if (nativeResponse.getImgUrl() == null || nativeResponse.getImgUrl().size() <= 0 || nativeResponse.getImgUrl().get(0) == null) {
                    if (!TextUtils.equals(adSlot.getType(), StringDecoder.decode(new byte[]{}, 228))) {
                        Logger.logTrace(StringDecoder.decode(new byte[]{}, 135), StringDecoder.decode(new byte[]{}, 195));
                        adSlot.onLoadFailed(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 94), "", "");
                        return;
                    }
                } else {
                    if (nativeResponse.getImgUrl().size() > 1) {
                        nativeAdView.setHeadline(StringDecryptor.decode(new byte[]{}, 73));
                    } else if (nativeResponse.getImgUrl().size() == 1) {
                        nativeAdView.setHeadline(StringDecoder.decode(new byte[]{}, 220));
                    }
                    nativeAdView.addTrackingUrls(nativeResponse.getImgUrl());
                }
                Logger.logTrace(StringDecryptor.decode(new byte[]{}, 226), StringDecryptor.decode(new byte[]{}, 58) + adSlot.getId());
                adSlot.onViewReady(nativeAdView);
        }

        // Reached only when no branch returned early; a view already stored under the same slot id
        // is replaced.
        manager.mNativeBeans.put(adSlot.getId(),nativeAdView);

    }

}
