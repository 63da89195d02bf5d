/*
 * Wraps another banner listener and forwards each callback inside a try/catch. A Throwable from
 * the wrapped listener is logged as a warning and never reaches the SDK code that fired the event.
 */
package com.vivo.mobilead.unified.banner;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.VOpenLog;

import app.crypto.StringDecoder;

public class SafeUnifiedVivoBannerAdListener implements UnifiedVivoBannerAdListener {
    public static final String TAG = null;
    /**
     * This field is not checked for null. A null listener makes every callback throw, and the
     * catch logs that like any other failure.
     */
    private UnifiedVivoBannerAdListener mListener;

    public SafeUnifiedVivoBannerAdListener(UnifiedVivoBannerAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAdReady(@NonNull View view) {
        try{
            mListener.onAdReady(view);
        }catch (Throwable t) {
            // Appending an empty string turns a null exception message into the text "null" rather
            // than passing null to the logger.
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 45), t.getMessage() + "");
        }
    }

    @Override
    public void onAdClick() {
        try{
            mListener.onAdClick();
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 109), t.getMessage() + "");
        }
    }

    @Override
    public void onAdShow() {
        try{
            mListener.onAdShow();
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 34), t.getMessage() + "");
        }
    }

    @Override
    public void onAdFailed(@NonNull VivoAdError vivoAdError) {
        try{
            mListener.onAdFailed(vivoAdError);
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 133), t.getMessage() + "");
        }
    }

    @Override
    public void onAdClose() {
        try{
            mListener.onAdClose();
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 204), t.getMessage() + "");
        }
    }
}
