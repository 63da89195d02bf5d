/*
 * Three static helpers, one each for the float icon, interstitial and reward video listeners, pass
 * a VivoAdError to onAdFailed only when the listener is non-null. Callers can therefore report a
 * failure without first checking whether the app registered a listener. The error is forwarded as
 * given, null included.
 */
package com.vivo.mobilead.unified.base.util;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * Hands a failure to a kind's listener, if the app gave one.
 */
public class ErrorHelper {

    public static void floaticonError(UnifiedVivoFloatIconAdListener listener, VivoAdError error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    public static void interstitialError(UnifiedVivoInterstitialAdListener listener, VivoAdError error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    public static void rewardVideoError(UnifiedVivoRewardVideoAdListener listener, VivoAdError error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }
}
