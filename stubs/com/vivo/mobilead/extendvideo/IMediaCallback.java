// Stand-in for the video player library that the ad SDK carries (extendvideo, not served): what the player tells its owner.
package com.vivo.mobilead.extendvideo;

public interface IMediaCallback {
    void onVideoPrepared();

    void onVideoStart();

    void onRenderedFirstFrame();

    void onProgress(long position, long duration);

    void onVideoPause();

    void onVideoResume();

    void onVideoCompletion();

    void onVideoError(int errorCode, int extra, String errorMsg);

    void netWorkReceiver(int netType);
}
