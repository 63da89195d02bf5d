/*
 * Sits between the interstitial ad code and a caller-supplied listener. Its only state is the
 * listener given at construction, and each callback passes straight through with its arguments
 * unchanged.
 */
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Forwards every callback to the wrapped listener and logs anything it throws instead of propagating it.
 */
public class SafeUnifiedVivoInterstitialAdListener implements UnifiedVivoInterstitialAdListener {
    public static final String TAG = null;
    /**
     * Set once by the constructor and never checked; if it is null, every callback throws
     * NullPointerException, which its catch block logs.
     */
    private UnifiedVivoInterstitialAdListener mListener;

    public SafeUnifiedVivoInterstitialAdListener(UnifiedVivoInterstitialAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAdReady() {
        // Catching Throwable also absorbs Errors, so a failing listener never interrupts the ad
        // flow that called it.
        try {
            this.mListener.onAdReady();
        } catch (Throwable e) {
            // Prefixing "" turns a null exception message into the text "null" rather than passing
            // null to the logger.
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 59), "" + e.getMessage());
        }
    }

    @Override
    public void onAdShow() {
        try {
            this.mListener.onAdShow();
        } catch (Throwable e) {
            VOpenLog.w(StringDecryptor.decode(new byte[]{}, 239), "" + e.getMessage());
        }
    }

    @Override
    public void onAdFailed(VivoAdError error) {
        try {
            // The error object is forwarded as given, including null.
            this.mListener.onAdFailed(error);
        } catch (Throwable e) {
            VOpenLog.w(StringDecryptor.decode(new byte[]{}, 56), "" + e.getMessage());
        }
    }

    @Override
    public void onAdClick() {
        try {
            this.mListener.onAdClick();
        } catch (Throwable e) {
            VOpenLog.w(StringDecryptor.decode(new byte[]{}, 72), "" + e.getMessage());
        }
    }

    @Override
    public void onAdClose() {
        try {
            this.mListener.onAdClose();
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 42), "" + e.getMessage());
        }
    }
}
