/*
 * Wraps a NativeProgressImpl as a template view whose fill color comes from a built-in default or
 * from a color attribute. The color is applied as soon as the attribute is set and again after
 * parsing finishes; setProgress passes the value through unchanged.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import android.graphics.Color;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

import app.crypto.StringDecoder;

public class NProgress extends NativeViewBase {
    public static class Builder implements IBuilder {
        public static final int VIEW_ID = 8004;

        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NProgress(context, cache);
        }
    }

    private NativeProgressImpl mProgress;
    // 进度条颜色
    private int mProgressColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 107));

    public NProgress(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        this.mProgress = new NativeProgressImpl(context.forViewConstruction());
        this.__mNative = this.mProgress;
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        // Applies the color even when no color attribute was set.
        mProgress.setProgressColor(mProgressColor);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean setAttribute(int key, int value) {
        boolean ret = super.setAttribute(key, value);
        if (ret) {
            return true;
        }

        if (94842723 == key) {
            mProgressColor = value;
            // Applied to the view at once, as well as stored for onParseValueFinished.
            mProgress.setProgressColor(mProgressColor);
        } else {
            return false;
        }

        return true;
    }

    public void setProgress(float progress) {
        // Any range handling is left to NativeProgressImpl.
        mProgress.setProgress(progress);
    }
}
