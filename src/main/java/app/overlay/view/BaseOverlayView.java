package app.overlay.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ad.core.base.AdHost;
import ad.core.base.AdItem;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import app.config.loader.Logger;

/** Base of the native ad overlays: the ad, its view data and clickable views, shown in a host until closed. */
public abstract class BaseOverlayView extends FrameLayout {
    public AdItem controller;
    public NativeAdView config;
    public AdViewHolder.Builder loader;
    public List<View> childViews = new ArrayList<>();
    /** True once the ad's content (image or video view) is in place. */
    public boolean contentReady;
    public Animator animator;
    public Bitmap iconBitmap;
    private AdCloseListener listener;

    public BaseOverlayView(Context context, AttributeSet attrs, int defStyleAttr, NativeAdView config) {
        super(context, attrs, defStyleAttr);
        this.config = config;
        this.controller = config.getAdData();
        initViews();
    }

    public abstract void initViews();

    public abstract boolean isReady();

    public abstract String getTitle();

    public abstract void setImage(Bitmap bitmap);

    public abstract void addContentView(View view);

    public abstract void bindToHost(AdHost host);

    public abstract void bindLoader(AdViewHolder holder);

    public abstract void attachToHost(AdHost host, String position);

    public abstract void onHostAttached(AdHost host);

    public void setListener(AdCloseListener listener) {
        this.listener = listener;
    }

    /** Shows the overlay in the host. */
    public void attach(AdHost host) {
        loadContent(host);
    }

    public void loadContent(AdHost host) {
        renderWithTitle(host, getTitle());
    }

    /** Puts the overlay into the host; subclasses then start their animations. */
    public void renderWithTitle(AdHost host, String title) {
        onHostAttached(host);
    }

    public void registerClickView(View view) {
        childViews.add(view);
    }

    /** The ad was clicked. */
    public void onClick() {
        if (controller != null) {
            controller.onClick();
        }
    }

    /** Takes the overlay off the screen; the ad stays open. */
    public void release(int reason) {
        Logger.logDebug("BaseOverlayView", "release " + reason);
        if (animator != null) {
            animator.cancel();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Takes the overlay off the screen and closes the ad. */
    public void close() {
        release(0);
        if (listener != null) {
            listener.onClose();
        }
        if (controller != null) {
            controller.closeAd();
        }
    }
}
