/*
 * Holds one ad's display content (bitmaps, text, container view) and its listeners as public
 * fields, and reports layout to a listener and to the ad's item. Both notifyLayout and
 * notifyVideoLayout first pass the call to their listener, then, if an AdItem with a slot type
 * other than -1 is present, send one of two tracking events, chosen by isVideo, and record an
 * impression. release is the teardown step: it stops tracking, recycles the image, drops
 * references and destroys the AdItem, so no notify call should follow it.
 */
package ads.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ad.core.base.AdItem;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdViewBase {
    public Bitmap image; public String title; public View adContainer;
    public String body; public String headline; public Bitmap icon;
    public Object tag; public String advertiser;
    public String callToAction; public AdExtraInfo extraInfo;
    public AdLayoutListener attachListener; public AdMarker nativeView;
    public String label; public VideoAdListener videoListener;
    /**
     * Starts as an empty list; release clears it and then sets it to null, so after release
     * getTrackingUrls returns null.
     */
    public List<String> trackingUrls = new ArrayList<>(); public AdItem adData;
    public AdTouchListener touchListener;

    public AdViewBase() {
    }

    public void setNativeView(AdMarker nativeView) {
        this.nativeView = nativeView;
    }

    /**
     * Only the AdItem is kept; every content field stays null until a setter or direct field write
     * fills it.
     */
    public AdViewBase(Context context, AdItem adData) {
        this.adData = adData;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The cast requires params to be a FrameLayout.LayoutParams (or a subclass, or null); any
     * other type throws ClassCastException before any listener runs.
     */
    public void layoutWithParams(ViewGroup container, List<View> clickableViews, ViewGroup.LayoutParams params) {
        notifyLayout(container, clickableViews, (FrameLayout.LayoutParams) params);
    }

    /**
     * The listener runs before tracking, so it sees the layout even when no impression is
     * recorded.
     */
    public void notifyLayout(ViewGroup container, List<View> clickableViews, FrameLayout.LayoutParams params) {
        if (attachListener != null) {
            attachListener.onLayoutChanged(container, clickableViews, params);
        }

        // A slot type of -1 means no event and no impression; any other value, including 0, leads
        // to exactly one trackEvent call followed by recordImpression.
        if (adData != null && adData.getSlotType() != -1) {
            if (adData.isVideo()) {
                adData.trackEvent(StringDecoder.decode(new byte[]{}, 124), StringDecryptor.decrypt(new byte[]{}, 64));
            } else {
                adData.trackEvent(StringDecryptor.decrypt(new byte[]{}, 4), StringDecoder.decode(new byte[]{}, 182));
            }
            adData.recordImpression();
        }
    }

    public List<String> getTrackingUrls() {
        return trackingUrls;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    /**
     * stopTracking comes before destroy so tracking ends while the item is still intact; the image
     * is recycled only if it is not already recycled, and the icon is merely dropped. adData is
     * destroyed but its reference is kept, so getAdData still returns it afterwards.
     */
    public void release() {
        if (adData != null) adData.stopTracking();
        Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 66));
        if (image != null && !image.isRecycled()) image.recycle();
        image = null;
        icon = null;
        if (tag != null) tag = null;
        if (trackingUrls != null) {
            trackingUrls.clear();
            trackingUrls = null;
        }
        if (extraInfo != null) extraInfo = null;
        if (attachListener != null) attachListener = null;
        if (nativeView != null) nativeView = null;
        if (videoListener != null) videoListener = null;
        if (adData != null) adData.destroy();
        if (adContainer != null) adContainer = null;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public View getAdContainer() {
        return adContainer;
    }

    public AdItem getAdData() {
        return adData;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Mirrors notifyLayout but reports through touchListener with a holder instead of a container;
     * each call that passes the slot check records one more impression.
     */
    public void notifyVideoLayout(AdViewHolder holder, List<View> clickableViews, FrameLayout.LayoutParams params) {
        if (touchListener != null) {
            touchListener.onAdTouch(holder, clickableViews, params);
        }

        if (adData != null && adData.getSlotType() != -1) {
            if (adData.isVideo()) {
                adData.trackEvent(StringDecoder.decode(new byte[]{}, 86), StringDecryptor.decrypt(new byte[]{}, 14));
            } else {
                adData.trackEvent(StringDecoder.decode(new byte[]{}, 12), StringDecryptor.decrypt(new byte[]{}, 65));
            }
            adData.recordImpression();
        }
    }

    public Bitmap getIcon() {
        return icon;
    }

    public interface AdMarker {
    }

    public interface AdExtraInfo {
    }

    /**
     * Stored in videoListener and handed out by NativeAdView.getVideoListener; release clears it.
     */
    public interface VideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, String errorMessage);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();
    }

    public interface AdLayoutListener {
        void onLayoutChanged(ViewGroup container, List<View> clickableViews, FrameLayout.LayoutParams params);
    }

    public interface AdTouchListener {
        void onAdTouch(AdViewHolder holder, List<View> clickableViews, FrameLayout.LayoutParams params);
    }
}
