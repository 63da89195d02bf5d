package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * The screen of an interstitial video ad; closing it closes the ad.
 */
public class InterstitialVideoActivity extends Activity {
    static UnifiedVivoInterstitialAdListener listener;
    static MediaListener mediaListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        if (listener != null) {
            listener.onAdShow();
        }
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onAdClose();
        }
        listener = null;
        mediaListener = null;
    }
}
