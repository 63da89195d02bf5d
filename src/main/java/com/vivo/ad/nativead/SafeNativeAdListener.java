/*
 * Wraps another NativeAdListener and forwards each of its four callbacks to it, catching any
 * Throwable the wrapped listener throws and logging its message as a warning, so a failing
 * callback does not reach the caller.
 */
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.util.VOpenLog;

import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class SafeNativeAdListener implements NativeAdListener {

    public static final String TAG = null;

    private NativeAdListener mListener;

    /**
     * The listener is stored as given; if it is null, every callback throws a NullPointerException
     * inside its try, which is caught and logged.
     */
    public SafeNativeAdListener(NativeAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onADLoaded(List<NativeResponse> adList) {
        try {
            mListener.onADLoaded(adList);
        } catch (Throwable t) {
            // Concatenating with the empty string turns a null message into the text "null".
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 173), "" + t.getMessage());
        }
    }

    @Override
    public void onAdShow(NativeResponse ad) {
        try {
            mListener.onAdShow(ad);
        } catch (Throwable t) {
            VOpenLog.w(StringDecryptor.decrypt2(new byte[]{}, 175), "" + t.getMessage());
        }
    }

    @Override
    public void onClick(NativeResponse ad) {
        try {
            mListener.onClick(ad);
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 122), "" + t.getMessage());
        }
    }

    @Override
    public void onNoAD(AdError error) {
        try {
            mListener.onNoAD(error);
        } catch (Throwable t) {
            VOpenLog.w(StringDecryptor.decrypt2(new byte[]{}, 36), "" + t.getMessage());
        }
    }
}
