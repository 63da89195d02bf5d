/*
 * Gives the base ad view public setters, so the code loading an ad can fill its text, images, tag
 * and listeners after construction. Its getters return the same base fields, and getAdItem returns
 * the same object as getAdData.
 */
package ads.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import ad.core.base.AdItem;

public class NativeAdView extends AdViewBase {
    public NativeAdView(Context context, AdItem adData) {
        super(context, adData);
    }


    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public VideoAdListener getVideoListener() {
        return videoListener;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The listener set here is the one notifyVideoLayout calls.
     */
    public void setTouchListener(AdTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Appends in order and keeps duplicates; a null list, or a call after release has set
     * trackingUrls to null, throws NullPointerException.
     */
    public void addTrackingUrls(List<String> urls) {
        trackingUrls.addAll(urls);
    }

    public void setAdContainer(View adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public View getAdContainer() {
        return adContainer;
    }

    public AdItem getAdItem() {
        return adData;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }


    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    /**
     * The listener set here is the one notifyLayout calls before tracking.
     */
    public void setAttachListener(AdLayoutListener attachListener) {
        this.attachListener = attachListener;
    }

    public Object getTag() {
        return tag;
    }
}
