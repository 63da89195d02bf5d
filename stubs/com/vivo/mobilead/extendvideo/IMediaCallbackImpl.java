// Stand-in for the video player library that the ad SDK carries (extendvideo, not served): a player callback that ignores what its subclass does not take.
package com.vivo.mobilead.extendvideo;

public class IMediaCallbackImpl implements IMediaCallback {
    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onProgress(long position, long duration) {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoCompletion() {
    }

    @Override
    public void onVideoError(int errorCode, int extra, String errorMsg) {
    }

    @Override
    public void netWorkReceiver(int netType) {
    }
}
