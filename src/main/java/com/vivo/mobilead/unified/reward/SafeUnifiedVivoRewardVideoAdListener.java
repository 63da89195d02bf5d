/*
 * Forwards each reward-video callback to a wrapped listener inside a try block, catching any
 * Throwable and logging it as a warning so that faults in the listener never reach the caller.
 * onAdClose also clears the shared playing flag in RequestLimit before forwarding, outside the
 * try, so the flag is reset even if the listener throws.
 */
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

import app.crypto.StringDecoder;

public class SafeUnifiedVivoRewardVideoAdListener implements UnifiedVivoRewardVideoAdListener {
    public static final String TAG = null;
    private UnifiedVivoRewardVideoAdListener mListener;

    /**
     * A null listener is accepted; each callback then throws NullPointerException, which is caught
     * and logged.
     */
    public SafeUnifiedVivoRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAdClick() {
        try {
            mListener.onAdClick();
        } catch (Throwable t) {
            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null to the logger.
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 92), "" + t.getMessage());
        }
    }

    @Override
    public void onAdClose() {
        RequestLimit.from().setPlaying(false);
        try {
            mListener.onAdClose();
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 231), "" + t.getMessage());
        }
    }

    @Override
    public void onAdFailed(VivoAdError error) {
        try {
            mListener.onAdFailed(error);
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 57), "" + t.getMessage());
        }
    }

    @Override
    public void onAdReady() {
        try {
            mListener.onAdReady();
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 6), "" + t.getMessage());
        }
    }

    @Override
    public void onAdShow() {
        try {
            mListener.onAdShow();
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 39), "" + t.getMessage());
        }
    }

    @Override
    public void onRewardVerify() {
        try {
            mListener.onRewardVerify();
        } catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 86), "" + t.getMessage());
        }
    }
}
