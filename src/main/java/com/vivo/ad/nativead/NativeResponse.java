/*
 * Wraps one ADItemData for the app. Its getters read straight from the item, and registerView
 * wires the app's views to the listener. Every registerView overload ends in the four-argument
 * form. That form sends a click on the container, clickView or installView to onClick, and posts
 * one onAdShow to the container.
 */
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

/**
 * One loaded native ad: what the app shows of it, and registerView, which binds the app's views
 * so that the ad's exposure and clicks reach the listener.
 */
public class NativeResponse {
    private final ADItemData adItemData;
    private final NativeAdListener listener;
    private Bitmap adLogo;
    /**
     * Set once onAdShow has fired and never reset, so each response reports a show at most once,
     * even if registerView is called again.
     */
    private boolean shown;

    public NativeResponse(ADItemData adItemData, NativeAdListener listener) {
        this.adItemData = adItemData;
        this.listener = listener;
    }

    public ADItemData getAdItemData() {
        return adItemData;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public String getAdMarkUrl() {
        return adItemData.getAdMarkUrl();
    }

    public String getAdMarkText() {
        return adItemData.getAdMarkText();
    }

    public String getAdTag() {
        return adItemData.getAdTag();
    }

    public String getIconUrl() {
        return adItemData.getIconUrl();
    }

    public String getTitle() {
        return adItemData.getTitle();
    }

    public String getDesc() {
        return adItemData.getDesc();
    }

    /**
     * The material mode is the item's material type under another name.
     */
    public int getMaterialMode() {
        return adItemData.getMaterialType();
    }

    public List<String> getImgUrl() {
        return adItemData.getImageUrls();
    }

    public int[] getImgDimensions() {
        return adItemData.getImageDimensions();
    }

    public int getAPPStatus() {
        return adItemData.getAppStatus();
    }

    public int getAdType() {
        return adItemData.getAdType();
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        registerView(container, clickView, null, null);
    }

    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        registerView(container, clickView, null, videoView);
    }

    public void registerView(VivoNativeAdContainer container, View clickView, View installView) {
        registerView(container, clickView, installView, null);
    }

    public void registerView(VivoNativeAdContainer container, View clickView, View installView,
                             NativeVideoView videoView) {
        // Without a container nothing is registered: the other views get no click listener and no
        // show is reported.
        if (container == null) {
            return;
        }
        // One listener serves all three views, so a click on any of them reports this same
        // response to onClick.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        };
        container.setOnClickListener(click);
        if (clickView != null) {
            clickView.setOnClickListener(click);
        }
        if (installView != null) {
            installView.setOnClickListener(click);
        }
        // Posting defers the show report until the container's message queue runs it, which
        // happens after attachment if the container is not yet attached, not at once.
        container.post(() -> {
            if (!shown && listener != null) {
                shown = true;
                listener.onAdShow(this);
            }
        });
    }
}
