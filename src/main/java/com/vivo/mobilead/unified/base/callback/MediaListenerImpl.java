/*
 * Wraps a MediaListener so the video player can report events without checking whether a real
 * listener is set or whether it throws. Each overridden callback checks the delegate, forwards the
 * same arguments, and catches any Exception it throws, logging only the message. The delegate can
 * be swapped at any time through setMediaListener or the public field; while it is null every
 * callback does nothing.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class MediaListenerImpl implements MediaListener {
    private static final String TAG = null;

    /**
     * This field is public and not final, so it can be replaced directly. Null means events are
     * dropped without a log entry.
     */
    public MediaListener mediaListener;

    public MediaListenerImpl() {
    }

    //视频预加载完成
    @Override
    public void onVideoCached() {
        try {
            if (mediaListener != null) {
                mediaListener.onVideoCached();
            }
        } catch (Exception e) {
            // Concatenating with "" turns a null exception message into the text "null", so the
            // log call always gets a string.
            VOpenLog.d(StringDecryptor.decrypt(new byte[]{}, 124), "" + e.getMessage());
        }

    }

    //视频开始播放时回调
    @Override
    public void onVideoPlay() {
        try {
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        } catch (Exception e) {
            VOpenLog.d( StringDecryptor.decrypt(new byte[]{}, 4), "" + e.getMessage());
        }
    }

    //播放进度更新
    public void onProgress(long position, long duration) {
    }


    //视频播放完成回调
    @Override
    public void onVideoCompletion() {
        try {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        } catch (Exception e) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 246), "" + e.getMessage());
        }
    }

    //发生错误回调
    @Override
    public void onVideoError(VivoAdError error) {
        try {
            if (mediaListener != null) {
                // The error object is passed on exactly as received, including null.
                mediaListener.onVideoError(error);
            }
        } catch (Exception e) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 62), "" + e.getMessage());
        }
    }

    @Override
    public void onVideoPause() {
        try {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        } catch (Exception e) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 19), "" + e.getMessage());
        }
    }

    @Override
    public void onVideoStart() {
        try {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        } catch (Exception e) {
            VOpenLog.d(StringDecoder.decode(new byte[]{}, 38), "" + e.getMessage());
        }
    }

    /**
     * This replaces any earlier delegate, and passing null detaches it.
     */
    public void setMediaListener(MediaListener mediaListenerTemp) {
        mediaListener = mediaListenerTemp;
    }
}
