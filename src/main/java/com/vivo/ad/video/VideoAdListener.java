/*
 * Callbacks of a legacy video ad, from load or failure through playback to close, with errors
 * given as reason text.
 */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad();

    void onAdFailed(String reason);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int currentPosition);

    void onVideoCloseAfterComplete();

    void onVideoError(String reason);

    void onRequestLimit();

    void onFrequency();

    void onNetError(String reason);
}
