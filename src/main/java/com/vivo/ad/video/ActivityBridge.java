package com.vivo.ad.video;

/**
 * Hands the lifecycle of the activity that shows a legacy video ad to the ad.
 */
public interface ActivityBridge {
    void onResume();

    void onPause();

    boolean onBackPressed();
}
