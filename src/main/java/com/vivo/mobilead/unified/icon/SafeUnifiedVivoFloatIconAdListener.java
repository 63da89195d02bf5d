/*
 * Wraps a UnifiedVivoFloatIconAdListener and forwards each of its five callbacks to it unchanged.
 * Any Throwable the wrapped listener throws is caught and its message logged as a warning, so a
 * faulty callback cannot propagate into the calling code. The wrapper keeps no state besides the
 * delegate.
 */
package com.vivo.mobilead.unified.icon;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.VOpenLog;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class SafeUnifiedVivoFloatIconAdListener implements UnifiedVivoFloatIconAdListener {

    public static final String TAG = null;

    private UnifiedVivoFloatIconAdListener mListener;

    /**
     * A null delegate is accepted; each callback then throws NullPointerException inside its try
     * block, which is caught and only logged.
     */
    public SafeUnifiedVivoFloatIconAdListener(UnifiedVivoFloatIconAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAdClick() {
        try {
            mListener.onAdClick();
        } catch (Throwable t) {
            // Concatenating with the empty string turns a null message into the text null rather
            // than passing null to the logger.
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 116), "" + t.getMessage());
        }
    }

    @Override
    public void onAdClose() {
        try {
            mListener.onAdClose();
        } catch (Throwable t) {
            VOpenLog.w(StringDecryptor.decrypt(new byte[]{}, 0), "" + t.getMessage());
        }
    }

    @Override
    public void onAdFailed(@NonNull VivoAdError vivoAdError) {
        try {
            // The error object is passed through as given; nothing is checked or copied here.
            mListener.onAdFailed(vivoAdError);
        } catch (Throwable t) {
            VOpenLog.w(StringDecryptor.decrypt(new byte[]{}, 111), "" + t.getMessage());
        }
    }

    @Override
    public void onAdReady() {
        try {
            mListener.onAdReady();
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 127), "" + t.getMessage());
        }
    }

    @Override
    public void onAdShow() {
        try {
            mListener.onAdShow();
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 181), "" + t.getMessage());
        }
    }
}
