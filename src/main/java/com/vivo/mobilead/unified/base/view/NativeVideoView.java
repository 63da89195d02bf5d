package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.config.Error;

/**
 * The view that plays a native ad's video. It plays the video of the ad that NativeResponse
 * .registerView binds to it; an ad without a video gives onVideoError.
 */
public class NativeVideoView extends FrameLayout {
    private MediaListener mediaListener;
    private String videoUrl;
    private boolean playing;

    public NativeVideoView(Context context) {
        super(context);
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Binds the ad's video; called by NativeResponse.registerView. */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void start() {
        if (mediaListener == null) {
            return;
        }
        if (videoUrl == null || videoUrl.isEmpty()) {
            mediaListener.onVideoError(new VivoAdError(Error.ClientAdErrorCode.NO_MATERIAL, null));
            return;
        }
        mediaListener.onVideoStart();
        playing = true;
    }

    public void pause() {
        if (playing && mediaListener != null) {
            playing = false;
            mediaListener.onVideoPause();
        }
    }

    public void release() {
        playing = false;
        mediaListener = null;
    }
}
