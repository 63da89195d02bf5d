package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.unified.base.view.reward.web.LightComponentsWebView;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's view helpers: new view ids, whether a view shows enough of itself, the dialogs'
 * rounded white background, and fetching an ad's pictures into the material cache.
 */
public class ViewUtils {
    /** The error code of an image that did not load. */
    private static final int IMAGE_ERROR = 40214;

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** Whether at least the given percentage of the view's area shows on screen. */
    public static boolean checkExposureArea(View view, int percent) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long shown = (long) rect.width() * rect.height();
        long all = (long) view.getWidth() * view.getHeight();
        return shown * 100 >= all * percent;
    }

    public static Drawable dynamicDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DensityUtils.dip2px(context, 16));
        return drawable;
    }

    /** Fetches the ad's mark logo (when it has one) into the cache. */
    public static void fetchADMarkLogo(ADItemData item, RequestTaskUtil.ADMarkLogoLoadListener listener) {
        String logo = item == null ? null : item.getAdLogo();
        if (TextUtils.isEmpty(logo)) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        fetchImage(item, logo, 0, listener);
    }

    /** Fetches a picture of the ad into the cache; a timeout above 0 fails the fetch when it passes. */
    public static void fetchImage(final ADItemData item, String url, long timeout,
                                  final RequestTaskUtil.ADMarkLogoLoadListener listener) {
        final AtomicBoolean done = new AtomicBoolean();
        if (timeout > 0) {
            MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(() -> {
                if (done.compareAndSet(false, true) && listener != null) {
                    listener.onFail(new AdError(IMAGE_ERROR, "image timeout", item.getRequestID(), item.getToken(), null));
                }
            }, timeout);
        }
        VivoImageloader.get().loadImage(url, new SimpleImageLoadLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                if (done.compareAndSet(false, true) && listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onSuccess(String url, byte[] gifData, File gifFile) {
                onSuccess(url, (Bitmap) null);
            }

            @Override
            public void onFail(VivoAdError error) {
                if (done.compareAndSet(false, true) && listener != null) {
                    listener.onFail(new AdError(IMAGE_ERROR, error == null ? null : error.getErrorMsg(),
                            item.getRequestID(), item.getToken(), null));
                }
            }
        });
    }

    /** Fetches the ad's pictures into the cache, with no one waiting for them. */
    public static void fetchMaterial(ADItemData item) {
        AdMaterial material = item == null ? null : item.getAdMaterial();
        if (material == null || material.getImageUrls() == null) {
            return;
        }
        for (String url : material.getImageUrls()) {
            if (!TextUtils.isEmpty(url)) {
                VivoImageloader.get().loadImage(url, null);
            }
        }
    }

    /** The reward ad's light interactive component: its web page, reporting as the ad. */
    public static CommonWebView getLightInteractiveComponents(Context context, ADItemData item, String url,
                                                              String sourceAppend, LightComponentsListener listener) {
        LightComponentsWebView view = new LightComponentsWebView(context);
        view.setData(item, sourceAppend);
        view.setLightComponentsListener(listener);
        view.loadUrl(url);
        return view;
    }
}
